package app.util.range;

/** The base IntRanges extends; IntRanges uses none of its members. */
public abstract class IntRangeBase {
}
