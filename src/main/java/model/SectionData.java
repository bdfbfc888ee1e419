package model;

/**
 * The data row of a reward list section (RewardSection wraps it); the list reads no member of it.
 */
public class SectionData {
}
