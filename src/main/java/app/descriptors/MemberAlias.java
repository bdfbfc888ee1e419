/*
 * Marker subtype of Member2 that declares no members of its own.
 */
package app.descriptors;

public interface MemberAlias extends Member2 {
}
