/*
 * Declares insert, listing, lookup by id, update and delete for label entities; insert returns a
 * long.
 */
package ro.velrora.kameleoncore.base.data.dao;

import java.util.List;

import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

public interface LabelDao {

    long insert(LabelEntity labelEntity);

    List<LabelEntity> getAllLabels();

    LabelEntity getById(long id);

    void update(LabelEntity labelEntity);

    void delete(LabelEntity labelEntity);
}
