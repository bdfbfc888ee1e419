package modules.video.app.ui.video.frag;

import com.cyrovia.video.model.entity.BajieBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Gson type of a list of BajieBean.
 */
public class CachedListType extends TypeToken<List<BajieBean>> {
    public CachedListType(Object owner) {
    }
}
