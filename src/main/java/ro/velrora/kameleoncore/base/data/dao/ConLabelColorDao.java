/*
 * Declares lookup, insert and delete for rows linking a label id to a color id.
 */
package ro.velrora.kameleoncore.base.data.dao;

import java.util.List;

import ro.velrora.kameleoncore.base.data.entities.ConLabelColor;

public interface ConLabelColorDao {

    List<ConLabelColor> getByColorId(long color_id);

    void insert(ConLabelColor labelColor);

    void deleteByColorAndLabel(long colorId, long labelId);
}
