/*
 * Declares an empty public class with no fields or methods.
 */
package cc.evdedor.c1;

public class AppUtil {
}
