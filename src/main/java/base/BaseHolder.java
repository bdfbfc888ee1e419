package base;

/** The base ValueHolder extends; ValueHolder uses none of its members. */
public abstract class BaseHolder {
}
