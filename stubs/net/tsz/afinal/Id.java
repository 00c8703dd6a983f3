/**
 * Working replacement (not the real afinal library): marks the field FinalDb uses as the table's
 * primary key. Without it, a field named "id" or "_id" is the key.
 */
package net.tsz.afinal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
