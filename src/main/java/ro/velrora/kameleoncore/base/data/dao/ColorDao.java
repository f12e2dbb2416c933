/*
 * Declares reads, an insert and a delete on the colors table, with lookups keyed by the stored
 * color integer.
 */
package ro.velrora.kameleoncore.base.data.dao;

import java.util.List;

import ro.velrora.kameleoncore.base.data.entities.ColorEntity;

public interface ColorDao {

    List<ColorEntity> getAllColors();

    void deleteByColor(int color);

    void insert(ColorEntity colorEntity);

    ColorEntity getByColor(int color);
}
