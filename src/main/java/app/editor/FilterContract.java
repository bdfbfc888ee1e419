/*
 * Model–view contract for the filter editor. The model turns effect settings into FFmpeg
 * filter-graph fragments and command arguments, and supplies a background image path
 * asynchronously. The view shows messages and loading state and receives the loaded background
 * path.
 */
package app.editor;

import android.net.Uri;

import java.util.List;

import app.mvp.BaseModel;
import app.mvp.BaseView;

import io.reactivex.Observable;

public interface FilterContract {
    interface Model extends BaseModel {

        String getScaleStr(Uri thisUri, int[] firstWH, ScaleConfig scaleConfig);

        String getColorFilter(ColorAdjustBean colorBean);

        String getOverlayFilter(OverlayBean overLayBean);

        String getFilterBase(Uri thisUri, String inputPath);

        Observable<String> loadBg();

        void setBaseCmd(List<String> cmdList, String outPath, Uri outUri);

        void onDestroy();
    }

    interface View extends BaseView {

        @Override
        void showMsg(String title, String msg);

        @Override
        void showLoading();

        void setBgPicPath(String bgPath);

        @Override
        void showLoading(String msg);

        @Override
        void hideLoading();
    }
}
