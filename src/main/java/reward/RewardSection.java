package reward;

import com.chad.library.adapter.base.entity.SectionEntity;

import model.SectionData;

/**
 * Header rows use the boolean and String constructor; data rows wrap a SectionData.
 */
public class RewardSection extends SectionEntity<SectionData> {

    public RewardSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RewardSection(SectionData sectionData) {
        super(sectionData);
    }
}
