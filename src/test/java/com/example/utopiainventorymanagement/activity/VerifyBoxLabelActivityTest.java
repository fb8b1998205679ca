/*
 * Shares one server for the whole class, so its stored verifications pile up across tests. Each
 * test re-points the server setting, signs in again and empties the unposted list of the
 * process-wide UserDataService. Scans go to the focused field and are followed by settle, so the
 * answers are handled before the checks run.
 */
package com.example.utopiainventorymanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.utopiainventorymanagement.R;
import com.example.utopiainventorymanagement.fragment.HeaderFragment;
import com.example.utopiainventorymanagement.jackson.LocalDateTimeSerializer;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentBoxLabelVerification;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentItem;
import com.example.utopiainventorymanagement.model.CosmosProduct;
import com.example.utopiainventorymanagement.scheduled.CosmosInboundShipmentVerificationSaveJob;
import com.example.utopiainventorymanagement.service.UserDataService;
import com.example.utopiainventorymanagement.utils.DateTimeUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cosmos.CosmosServer;
import cosmos.Device;

/**
 * The screen's jobs, through the activity as Robolectric creates it, against the Cosmos server
 * stand-in serving stubs/cosmos/sample.json.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyBoxLabelActivityTest {
    /**
     * Port 1 on this machine, used to make the app's requests fail. The tests check the failure
     * toast and that nothing queued is lost.
     */
    private static final String UNREACHABLE = "http://localhost:1/cosmos/";
    private static CosmosServer server;
    private VerifyBoxLabelActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CosmosServer(0, new File("stubs/cosmos/sample.json"));
    }

    @Before
    public void openScreen() {
        Device.pointAt(server.url());
        Device.signIn("alice", "WH1");
        // UserDataService outlives each test, so without this line a previous test's verifications
        // would still be queued; unknownModelNumberToasts relies on this being null.
        UserDataService.getInstance().setUnPostedVerifications(null);
        // setup() drives the activity through create, start and resume, which also requests the
        // save job's start.
        activity = Robolectric.buildActivity(VerifyBoxLabelActivity.class).setup().get();
    }

    private void scan(String text) throws InterruptedException {
        Device.scan(activity, text);
        Device.settle();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads a private activity field by name through reflection, so renaming that field breaks
     * these tests only when they run.
     */
    private <T> T state(String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    private ListView list() {
        return activity.findViewById(R.id.verificationList);
    }

    /**
     * Builds a fresh row with no view to reuse and reads its colour. The cast holds because
     * setBackgroundColor leaves a ColorDrawable.
     */
    private int rowColour(int position) {
        return ((ColorDrawable) list().getAdapter().getView(position, null, list()).getBackground()).getColor();
    }

    /**
     * Returns the live list that the save job shrinks, not a copy; it is null until the first
     * verification.
     */
    private static List<CosmosInboundShipmentBoxLabelVerification> unPosted() {
        return UserDataService.getInstance().getUnPostedVerifications();
    }

    @Test
    public void opensTheScreenAndStartsTheSaveJob() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.homeHeaderFragment) instanceof HeaderFragment);
        assertTrue(field(R.id.fbaLabelInput).hasFocus());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resultProgress).getVisibility());
        assertEquals(0, list().getCount());
        // Robolectric records the service start instead of running it;
        // Device.startRequestedServices runs it in the save-job test.
        assertEquals(CosmosInboundShipmentVerificationSaveJob.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cartonScanPicksTheItemWhoseLabelIndexIsTheFloorOfTheScannedOne() throws Exception {
        // Scanned without settle; the main looper then runs one task at a time until the
        // marketplace is known, to catch the step where the shipment is read but its product is
        // not.
        Device.scan(activity, "FBA15AAAAAAAU000007");
        while (state("currentMarketplace") == null) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("no shipping mark before the shipment's product is known", field(R.id.fbaLabelInput).hasFocus());
        Device.settle();
        // The carton's digits after U, 000007, pick this item, while 000015 below picks another
        // item of the same shipment.
        assertEquals("LAMP-100-US", this.<CosmosInboundShipmentItem>state("currentShipmentItem").getSku());
        assertEquals("US", state("currentMarketplace"));
        assertEquals("LMP-100", this.<CosmosProduct>state("currentShipmentProduct").getModelNumber());
        assertTrue(field(R.id.shippingMarkInput).hasFocus());

        activity.findViewById(R.id.resetBtn).performClick();
        scan("FBA15AAAAAAAU000015");
        assertEquals("FAN-200-US", this.<CosmosInboundShipmentItem>state("currentShipmentItem").getSku());
    }

    @Test
    public void cartonScanMistakes() throws Exception {
        // Each failing scan leaves focus on the carton field, so the next scan goes there too.
        scan("");
        assertEquals(0, ShadowToast.shownToastCount());
        scan("FBA15AAAAAAAU");
        assertEquals("Invalid carton ID length", ShadowToast.getTextOfLatestToast());
        scan("FBA15CCCCCCCU000001");
        assertEquals("Could not find the shipment", ShadowToast.getTextOfLatestToast());
        assertTrue(field(R.id.fbaLabelInput).hasFocus());
        scan("FBA15AAAAAAAU00000X");
        assertEquals("", field(R.id.fbaLabelInput).getText().toString());
        // A known shipment whose number 0 matches no item; afterwards the progress bar is hidden
        // again.
        scan("FBA15AAAAAAAU000000");
        assertEquals("Could not find the shipment item", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resultProgress).getVisibility());

        Device.pointAt(UNREACHABLE);
        scan("FBA15AAAAAAAU000007");
        assertEquals("Network unreachable", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.fbaLabelInput).getText().toString());
    }

    @Test
    public void matchingMarkPassesIsQueuedAndResetsTheForm() throws Exception {
        scan("FBA15AAAAAAAU000007");
        // Lower case still matches LMP-100 on the server, and the queued verification keeps the
        // model number as typed.
        scan("lmp-100");
        assertEquals(1, unPosted().size());
        // id is 0 because the server has not assigned one yet; only the start of the scan time is
        // checked because the time varies per run.
        assertTrue(unPosted().get(0).toString().startsWith("CosmosInboundShipmentBoxLabelVerification{id=0, shipmentId='FBA15AAAAAAA', "
                + "cartonId='FBA15AAAAAAAU000007', modelNumber='lmp-100', shipmentItemsPerBox=12, productItemsPerBox=12, isPassed=true, "
                + "warehouse='WH1', scannedBy='alice', dateTimeScanned=20"));
        assertEquals(1, list().getCount());
        assertEquals(activity.getColor(R.color.verificationPassed), rowColour(0));
        assertTrue(field(R.id.fbaLabelInput).hasFocus());
        assertEquals("", field(R.id.shippingMarkInput).getText().toString());
    }

    @Test
    public void otherModelOrOtherItemsPerBoxFails() throws Exception {
        scan("FBA15AAAAAAAU000007");
        scan("LMP-120");
        scan("FBA15BBBBBBBU000003");
        // The right model in another shipment whose per-box count differs, which adds the
        // items-per-box note to the title.
        scan("LMP-100");
        assertFalse(unPosted().get(0).getIsPassed());
        assertFalse(unPosted().get(0).getTitle().contains("(Items per box do not match)"));
        assertFalse(unPosted().get(1).getIsPassed());
        assertTrue(unPosted().get(1).getTitle().contains("(Items per box do not match)"));
        assertEquals(activity.getColor(R.color.verificationFailed), rowColour(0));
    }

    @Test
    public void unknownModelNumberToasts() throws Exception {
        scan("FBA15AAAAAAAU000007");
        scan("XYZ-999");
        assertEquals("No product found for provided marketplace & model number", ShadowToast.getTextOfLatestToast());
        assertNull(unPosted());
    }

    @Test
    public void resetClearsTheFormAndTheCartonAndKeepsTheList() throws Exception {
        scan("FBA15AAAAAAAU000007");
        scan("LMP-100");
        scan("FBA15AAAAAAAU000015");
        field(R.id.shippingMarkInput).setText("FAN");

        activity.findViewById(R.id.resetBtn).performClick();
        assertEquals("", field(R.id.fbaLabelInput).getText().toString());
        assertEquals("", field(R.id.shippingMarkInput).getText().toString());
        assertNull(state("currentShipmentItem"));
        assertNull(state("currentMarketplace"));
        assertTrue(field(R.id.fbaLabelInput).hasFocus());
        assertEquals(1, list().getCount());
    }

    @Test
    public void saveJobPostsTheUnpostedVerificationsAndKeepsThoseThatFailed() throws Exception {
        scan("FBA15AAAAAAAU000007");
        scan("LMP-100");
        List<CosmosInboundShipmentBoxLabelVerification> unPosted = unPosted();
        CosmosInboundShipmentBoxLabelVerification verification = unPosted.get(0);
        // Earlier tests may have posted to the same server, so this post is looked up at this
        // index.
        int stored = server.verifications().size();

        Device.pointAt(UNREACHABLE);
        // Runs the job at once; its first post fails, so the verification stays queued.
        Device.startRequestedServices();
        Device.settle();
        assertEquals(1, unPosted.size());

        Device.pointAt(server.url());
        // Moving the looper clock one interval on fires the reposted run, which now reaches the
        // server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CosmosInboundShipmentVerificationSaveJob.INTERVAL_MILLIS));
        Device.settle();
        assertTrue(unPosted.isEmpty());
        JsonNode posted = server.verifications().get(stored);
        assertTrue(posted.toString().contains("\"shipment_id\":\"FBA15AAAAAAA\",\"carton_id\":\"FBA15AAAAAAAU000007\",\"model_number\":\"LMP-100\","
                + "\"shipment_items_per_box\":12,\"product_items_per_box\":12,\"is_passed\":true,\"warehouse\":\"WH1\",\"scanned_by\":\"alice\","
                + "\"date_time_scanned\":\"" + DateTimeUtils.getFormattedDateTimeString(verification.getDateTimeScanned(), LocalDateTimeSerializer.PATTERN) + "\""));
        // Uses a plain ObjectMapper, so this passes only if the model class itself maps the
        // snake_case names and the date string; equal times show that the nanoseconds survive the
        // round trip.
        CosmosInboundShipmentBoxLabelVerification readBack = new ObjectMapper().treeToValue(posted, CosmosInboundShipmentBoxLabelVerification.class);
        assertEquals(verification.getDateTimeScanned(), readBack.getDateTimeScanned());
        assertEquals(verification.getCartonId(), readBack.getCartonId());
    }
}
