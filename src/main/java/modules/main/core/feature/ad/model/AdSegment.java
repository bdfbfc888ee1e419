package modules.main.core.feature.ad.model;

/**
 * One entry of the ad list that ADHxms holds; nothing reads its members.
 */
public class AdSegment {
}
