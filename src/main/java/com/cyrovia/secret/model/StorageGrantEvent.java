/*
 * Empty class with no state, so only its type can carry meaning.
 */
package com.cyrovia.secret.model;

public class StorageGrantEvent {
}
