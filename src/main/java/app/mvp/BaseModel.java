package app.mvp;

/**
 * The data side of a screen's presenter.
 */
public interface BaseModel {
}
