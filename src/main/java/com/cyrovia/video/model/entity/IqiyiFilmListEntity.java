package com.cyrovia.video.model.entity;

import java.util.List;

/**
 * One film of the film channel listing, as the listing's JSON gives it (read with Gson).
 */
public class IqiyiFilmListEntity {
    private String name;
    private String focus;
    private double score;
    private String playUrl;
    private String description;
    private PeopleBean people;
    private List<Object> categories;
    private List<String> imageSize;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getFocus() {
        return focus;
    }

    public double getScore() {
        return score;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getDescription() {
        return description;
    }

    public PeopleBean getPeople() {
        return people;
    }

    public List<Object> getCategories() {
        return categories;
    }

    public List<String> getImageSize() {
        return imageSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public static class PeopleBean {
        private List<MainCharactorBean> main_charactor;

        public List<MainCharactorBean> getMain_charactor() {
            return main_charactor;
        }

        public static class MainCharactorBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
