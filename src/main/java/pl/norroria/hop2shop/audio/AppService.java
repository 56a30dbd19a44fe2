package pl.norroria.hop2shop.audio;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.calbedor.audio.ProcessFileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.SessionManager;
import pl.norroria.hop2shop.api.methods.GetShortOffer;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;
import pl.norroria.hop2shop.audiorecognizer.OnRecordingCompleted;
import pl.norroria.hop2shop.audiorecognizer.Recorder;
import pl.norroria.lib.Debug;

/**
 * Each wakeful intent runs one tick of a listen/sleep cycle. The cycle's state lives in static
 * fields, so it outlasts any single service instance.
 */
public class AppService extends WakefulIntentService {

    private Recorder recorder;
    public static final int LISTENING = 0;
    public static final int SLEEPING = 1;
    public static final int SLEEPING_AFTER_KO = 2;

    /**
     * LISTENING records on every tick. SLEEPING and SLEEPING_AFTER_KO skip ticks until
     * listening_counter reaches 5 or 40.
     */
    public static int listening_status = LISTENING;
    public static int listening_counter = 0;
    public static int listening_error_counter = 0;

    /**
     * While true, doWakefulWork does nothing. The recording callback sets it back to false when it
     * finishes a file.
     */
    public static boolean recording = false;

    public AppService() {
        super("AppService");
    }

    /**
     * Loads the whole file into memory. The callback rejects files over 450000 bytes before
     * calling this.
     */
    public byte[] read(File file) throws IOException {
        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            if (ous != null) {
                try {
                    ous.close();
                } catch (IOException e) {
                }
            }
            if (ios != null) {
                try {
                    ios.close();
                } catch (IOException e) {
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
        // finally block.
        return ous.toByteArray();
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        if (!recording && ((H2SApp) getApplicationContext()).getSessionId() != null && ((H2SApp) getApplicationContext()).getSetting("settings_notifications_nearby")) {
            if (listening_status == SLEEPING || listening_status == SLEEPING_AFTER_KO) {
                // Counts skipped ticks. In SLEEPING, ticks 1 to 4 return early and tick 5 records.
                // In SLEEPING_AFTER_KO, tick 40 records.
                listening_counter++;
                Debug.debug("State: " + (listening_status == SLEEPING ? "SLEEPING" : "SLEEPING_KO") + "..." + listening_counter);
                // next state
                if (listening_counter == 5 && listening_status == SLEEPING) {
                    listening_status = LISTENING;
                    listening_counter = 0;
                    Debug.debug("State: LISTENING..." + listening_counter);
                } else if (listening_counter == 40 && listening_status == SLEEPING_AFTER_KO) {
                    listening_status = LISTENING;
                    listening_counter = 0;
                    Debug.debug("State: LISTENING..." + listening_counter);
                } else {
                    return;
                }
            }
            try {
                recorder = new Recorder(3);
                recorder.startRecording(new OnRecordingCompleted() {
                    public void dataProcessed(String path) throws IOException {
                        File file = new File(path);
                        // Oversized recordings are deleted unprocessed. This branch must clear
                        // recording itself.
                        if (file.length() > 450000) {
                            Debug.debug("Invalid file size: " + file.length());
                            file.delete();
                            recording = false;
                        } else { // invoke native code
                            byte[] buffer = read(file);
                            file.delete();
                            Debug.debug("Calling native code: " + buffer.length);
                            String[] idBoxes = ProcessFileHelper.processBuffer(buffer);
                            Debug.debug("Returned from native code: " + Arrays.toString(idBoxes));

                            // An empty result, or "0" in the first slot, counts as no signal.
                            if (idBoxes.length > 0 && !idBoxes[0].equals("0")) {
                                final String box = idBoxes[0];

                                GetShortOffer method = new GetShortOffer(box, null);
                                ApiAsyncTask task = new ApiAsyncTask((SessionManager) getApplication()) {
                                    @Override
                                    protected void onPostExecute(GenericResponse result) {
                                        if (result != null && GenericResponse.ResultEnum.OK.equals(result.getResult())) {
                                            sendBroadcast(box, (ShortOfferResponse) result);
                                        }
                                    }
                                };

                                // Set before the request runs, so the next 40 ticks are skipped
                                // whether or not the offer request succeeds.
                                AppService.listening_status = SLEEPING_AFTER_KO;
                                ApiAsyncTask.execute(task, method);
                            } else {
                                // Logs the count before it is incremented.
                                Debug.debug("No Signal detected for " + AppService.listening_error_counter + " last attempts...");
                                AppService.listening_error_counter++;
                                // The check is "> 20", so the 21st consecutive miss switches to
                                // SLEEPING and resets both counters.
                                if (AppService.listening_error_counter > 20) {
                                    Debug.debug("Due to no signal for last 20 attempts going to sleep...");
                                    AppService.listening_status = SLEEPING;
                                    AppService.listening_error_counter = 0;
                                    AppService.listening_counter = 0;
                                }
                            }
                            // Lets the next tick record again after a file has been processed.
                            recording = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends BOX_ACTION with the box id. The shortOffers extra is left out when JSON serialization
     * fails.
     */
    private void sendBroadcast(String box, ShortOfferResponse shortOfferResponse) {
        Intent intent = new Intent(MainActivity.BOX_ACTION);
        intent.putExtra(MainActivity.BOX_ID, box);
        if (shortOfferResponse != null) {
            try {
                intent.putExtra(MainActivity.SHORT_OFFERS, ((H2SApp) getApplication()).getMapper().writeValueAsString(shortOfferResponse));
            } catch (JsonProcessingException e) {

            }
        }
        sendBroadcast(intent);
    }
}
