package libs.app.core.ui.video.hot;

import com.cyrovia.md5.app.video.ListEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Gson type of a list of ListEntity.
 */
public class ListTypeToken extends TypeToken<List<ListEntity>> {
    public ListTypeToken(Object owner) {
    }
}
