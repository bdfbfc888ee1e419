/*
 * Turns FFmpeg statistics into percent-complete updates and then handles the bundles that carry
 * either that progress or a final result code. runWithProgress registers a global FFmpegKit
 * statistics callback that calls emitProgress, which writes the percentage into the shared bundle
 * and pushes it through the RxJava emitter. handleResultBundle is the consumer side. While no
 * result code is present, or Md5Calculator.isVerified() is false, it only rewrites the progress
 * dialog text. Once both hold, it opens MediaTabActivity on success or shows a toast on cancel or
 * error. Both sides use the same static bundle keys.
 */
package app.ffmpeg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;

import app.App;
import md5.Md5Calculator;
import com.arthenica.ffmpegkit.Statistics;
import status.MergeStatusCodes;
import app.media.MediaTabActivity;
import io.reactivex.ObservableEmitter;
import app.util.DialogUtils;
import app.common.ToastUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import static strings.StringLookup.lookup;

/**
 * Acompanha o progresso dos comandos e trata o resultado de cada operação.
 */
public abstract class ExportProgressHelper {

    /**
     * Bundle key for the number of items in a batch; handleResultBundle reads it with a default of
     * 0.
     */
    public static String totalCountKey = lookup("", "");
    /**
     * Bundle key for the zero-based position of the current item; handleResultBundle reads it with
     * a default of 1.
     */
    public static String currentIndexKey = lookup("", "");
    /**
     * These aliases copy the key references at class initialisation, so a later reassignment of
     * totalCountKey or currentIndexKey does not change them.
     */
    public static String KEY_TOTAL = totalCountKey;
    public static String KEY_INDEX = currentIndexKey;
    public static String KEY_COUNT = totalCountKey;

    /**
     * Registra um callback de estatísticas que emite o progresso pelo emissor.
     */
    public static void runWithProgress(
            ObservableEmitter emitter, Bundle bundle, float duration) {
        // The statistics callback is a single global setting in FFmpegKitConfig, so this replaces
        // whatever callback an earlier run left behind. The new lambda captures this run's
        // duration, bundle and emitter.
        FFmpegKitConfig.enableStatisticsCallback(null);
        FFmpegKitConfig.enableStatisticsCallback(statistics ->
                emitProgress(duration, bundle, emitter, statistics));
    }


    /**
     * Trata o bundle de uma operação: atualiza o diálogo de progresso enquanto não houver
     * resultado e, ao final, abre a tela de resultado ou mostra a mensagem de erro.
     */
    public static void handleResultBundle(Bundle bundle) {
        if (bundle != null) {
            // A result is acted on only when a code is present and verification has passed.
            // Otherwise, even a bundle that already has a code falls through to the
            // progress-message branch below.
            boolean isReady = Md5Calculator.isVerified();
            // -1 is the "no result yet" marker, so a real status code must never be -1.
            int resultCode = bundle.getInt(lookup("", ""), -1);
            if (resultCode != -1 && isReady) {
                if (resultCode == MergeStatusCodes.SUCCESS) {
                    try {
                        // Only below Android Q is the output path handed to the media scanner, so
                        // the new file shows up in media queries.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        String outputFile = bundle.getString(
                                lookup("", ""), "");
                        // Scanning is skipped for an empty path or a file that does not exist.
                        if (!TextUtils.isEmpty(outputFile)
                                    && new File(outputFile).exists()) {
                            MediaScannerConnection.scanFile(App.context, new String[]{outputFile},
                                    null, null);
                        }
                    }
                    } catch (Exception e) {
                        // A scanning failure is only logged, so the result screen below still
                        // opens.
                        e.printStackTrace();
                    }
                    //Concluído: fecha o diálogo e abre a tela de resultado
                    DialogUtils.dismissProgress();
                    // The activity is started from App.context rather than from an activity, and
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity
                    // context.
                    Intent intent = new Intent(App.context, MediaTabActivity.class);
                    // Every entry in the result bundle is forwarded, so the result screen sees the
                    // same keys as this helper.
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.context.startActivity(intent);
                } else if (resultCode == MergeStatusCodes.CANCEL) {
                    ToastUtils.showShort(
                            lookup("", ""));
                } else {
                    // Unknown codes are shown with the numeric code appended to the message.
                    ToastUtils.showShort(
                            lookup("", "") + resultCode
                    );
                }
            } else {
                //Atualiza a mensagem do diálogo de progresso
                ProgressDialog dialog = DialogUtils.getProgressDialog();
                String name = bundle.getString(lookup("", ""));
                // The index is shown plus one. For example, index 0 of total 3 is displayed as
                // position 1 of 3.
                int currentIndex = bundle.getInt(ExportProgressHelper.currentIndexKey, 1);
                int total = bundle.getInt(ExportProgressHelper.totalCountKey, 0);
                // The numbered message is used only for batches of more than one item; a missing
                // total (0) or a single item gets the plain message with the name.
                if (total>1 ) {
                    if (dialog != null) {
                        dialog.setMessage(String.format(
                                Locale.getDefault(),
                                lookup("", ""), (currentIndex + 1), total,
                                name + lookup("", "")));
                    }
                } else if (dialog != null) {
                    dialog.setMessage(lookup("", "") + name +
                            lookup("", ""));
                }
            }
        } else {
            // A null bundle cannot be inspected, so it only produces a toast.
            ToastUtils.showShort(
                    lookup("", ""));
        }
    }



    //Emite a porcentagem concluída enquanto o tempo processado for menor que a duração.
    public static void emitProgress(float duration, Bundle bundle,
                                     ObservableEmitter emitter, Statistics statistics) {
        // The duration must be in the same unit as the statistics time. For example, time 30
        // against duration 120 gives 25.
        double time = statistics.getTime();
        // Nothing is emitted once the processed time reaches the duration, so this method never
        // sends 100%. When the duration is 0, the condition is false for non-negative times, so
        // the division below never runs with a zero divisor.
        if (time < duration) {
            double complete = (time * 100) / duration;
            String progress = new DecimalFormat(lookup("", "")).format(complete);
            // The same bundle instance is changed and re-emitted on each update, so subscribers
            // always see the latest value in one shared object.
            bundle.putString(lookup("", ""), progress);
            emitter.onNext(bundle);
        }
    }
}
