package modules.video.app.ui.video.frag;

import com.cyrovia.video.model.entity.IqiyiSeriesListEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Gson type of a list of IqiyiSeriesListEntity.
 */
public class SeriesListType extends TypeToken<List<IqiyiSeriesListEntity>> {
    public SeriesListType(Object owner) {
    }
}
