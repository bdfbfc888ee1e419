package app.mvp;

/**
 * Base of the models that presenters create.
 */
public class BaseModelImpl implements BaseModel {
}
