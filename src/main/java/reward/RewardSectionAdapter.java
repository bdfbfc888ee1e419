package reward;

import com.cyrovia.md5.R;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RewardSectionAdapter extends BaseSectionQuickAdapter<RewardSection, BaseViewHolder> {
    public RewardSectionAdapter(List data) {
        // Header and item rows share one layout, and convert fills nothing, so item rows show the
        // bare layout.
        super(R.layout.item_reward_head, R.layout.item_reward_head, data);
    }

    @Override
    public void convert(BaseViewHolder helper, RewardSection item) {

    }

    @Override
    public void convertHead(BaseViewHolder helper, RewardSection item) {
        helper.setText(R.id.header_title_tv, item.header);
    }
}
