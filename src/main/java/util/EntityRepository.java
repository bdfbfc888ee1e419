package util;

import com.cyrovia.md5.model.dao.entity.SimpleEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.PrefsHelper;

/**
 * The saved list of chosen entries (title and link, e.g. the apps whose folders are scanned).
 */
public class EntityRepository {

    private static final String KEY_ENTITIES = "simple_entities";

    public List<SimpleEntity> getAll() {
        String json = (String) PrefsHelper.get(KEY_ENTITIES, "");
        List<SimpleEntity> list = new Gson().fromJson(json, new TypeToken<List<SimpleEntity>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Replaces the saved list. */
    public void saveAll(List<SimpleEntity> entities) {
        PrefsHelper.put(KEY_ENTITIES, new Gson().toJson(entities));
    }

}
