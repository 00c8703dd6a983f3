/*
 * Builds an object of a given class from a map of string values by reflection. It matches map keys
 * to the names of the class's own declared fields and parses each value into that field's type.
 * Fields that afinal's ObjectEntity lists as ignored are skipped, keys with no matching field are
 * ignored, and fields with no key keep the value the no-argument constructor gave them. A null map
 * returns null, and any reflective or parsing failure surfaces as one DHException.
 */
package com.dh.loginsdk.utils;

import com.dh.loginsdk.exception.DHException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.ObjectEntity;

public final class EntityUtils {
    
    /**
     * Map类型转成entity实体类型
     *
     * @param map
     * @param clazz
     * @param <T>
     *
     * @return T
     *
     * @throws DHException
     */
    public static <T> T toEntity(Map<String, String> map,
                                 Class<T> clazz) throws DHException {
        if (map != null) {
            try {
                // Needs an accessible no-argument constructor; otherwise newInstance fails and a
                // DHException is thrown.
                T entity = clazz.newInstance();
                // Only fields declared on clazz itself are read, so inherited fields are never
                // filled.
                Field[] fields = clazz.getDeclaredFields();
                List<Field> ignoreFields = ObjectEntity.getIgoreKeyField(clazz);
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    if (ignoreFields.contains(field)) {
                        continue;
                    }
                    // The field's accessibility is saved here and restored after the write, so
                    // private fields can be set.
                    boolean flag = field.isAccessible();
                    field.setAccessible(true);
                    String fName = field.getName();
                    // 将map中的数据取出给对应的entity实体赋值
                    if (map.containsKey(fName)) {
                        // String, int, boolean, long, float and double are converted, primitive or
                        // boxed.
                        if (field.getType().equals(String.class)) {
                            field.set(entity, map.get(fName));
                        } else if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
                            // A value that is not a number, such as "12a", throws
                            // NumberFormatException, which becomes a DHException.
                            field.set(entity, Integer.valueOf(map.get(fName)));
                        } else if (field.getType().equals(boolean.class) || field.getType().equals(Boolean.class)) {
                            // Boolean.valueOf returns false for any text other than "true" in any
                            // case, so "yes" or "1" gives false.
                            field.set(entity, Boolean.valueOf(map.get(fName)));
                        } else if (field.getType().equals(long.class) || field.getType().equals(Long.class)) {
                            field.set(entity, Long.valueOf(map.get(fName)));
                        } else if (field.getType().equals(float.class) || field.getType().equals(Float.class)) {
                            field.set(entity, Float.valueOf(map.get(fName)));
                        } else if (field.getType().equals(double.class) || field.getType().equals(Double.class)) {
                            field.set(entity, Double.valueOf(map.get(fName)));
                        } else {
                            // Any other field type found in the map is set to null rather than
                            // converted.
                            field.set(entity, null);
                        }
                    }
                    
                    field.setAccessible(flag);
                }
                return entity;
            } catch (Exception e) {
                throw new DHException("EntityUtils Instance has error");
            }
        }
        
        return null;
    }
    
}
