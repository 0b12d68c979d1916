package com.v1.haowai.dbcore.greenrobot.dao.converter;

/**
 * Converts between database values and entity property values.
 */
public interface PropertyConverter<P, D> {
    /**
     * Inverse of convertToDatabaseValue. It turns a stored column value back into the property
     * type.
     */
    public P convertToEntityProperty(D databaseValue);
    
    public D convertToDatabaseValue(P entityProperty);

}
