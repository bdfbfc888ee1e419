/*
 * Empty final holder class with no style identifiers declared in it.
 */
package com.cyrovia.player;

public final class R$style {
}
