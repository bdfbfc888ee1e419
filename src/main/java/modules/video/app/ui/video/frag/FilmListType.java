package modules.video.app.ui.video.frag;

import com.cyrovia.video.model.entity.IqiyiFilmListEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Gson type of a list of IqiyiFilmListEntity.
 */
public class FilmListType extends TypeToken<List<IqiyiFilmListEntity>> {
    public FilmListType(Object owner) {
    }
}
