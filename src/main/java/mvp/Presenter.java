package mvp;

import app.mvp.BaseModel;
import app.mvp.BaseView;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * A presenter holding its screen (the view and lifecycle of the activity or fragment) and the model
 * it creates.
 */
public abstract class Presenter<M extends BaseModel, V extends BaseView> implements BasePresenter {
    private M model;
    private V view;
    private LifecycleProvider<?> lifecycleProvider;

    public abstract M createModel();

    @Override
    @SuppressWarnings("unchecked")
    public void attach(LifecycleProvider<?> provider, Object view) {
        this.lifecycleProvider = provider;
        this.view = (V) view;
        this.model = createModel();
    }

    @Override
    public void detach() {
        view = null;
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }

    public LifecycleProvider<?> getLifecycleProvider() {
        return lifecycleProvider;
    }
}
