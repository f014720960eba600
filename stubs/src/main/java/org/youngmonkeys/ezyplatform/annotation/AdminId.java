/*
 * Stand-in for the host platform's admin id marker. Its class name is the request attribute under
 * which the sign-in stand-in puts the signed-in admin's id, a Long.
 */
package org.youngmonkeys.ezyplatform.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface AdminId {
}
