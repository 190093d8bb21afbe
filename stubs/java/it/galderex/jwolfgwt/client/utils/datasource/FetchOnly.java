// Stand-in for the maker's non-public jwolfgwt library: marks a data source field that is read from
// the entity but never written back to it.
package it.galderex.jwolfgwt.client.utils.datasource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FetchOnly {
}
