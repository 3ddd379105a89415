/*
 * A javax.inject scope for Dagger: a binding with this scope gets one instance per component that
 * carries the annotation.
 */
package cc.evdedor.c1.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScoped {
}
