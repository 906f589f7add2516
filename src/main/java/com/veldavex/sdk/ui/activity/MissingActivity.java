/*
 * Screen for a missing-credit ticket, opened through start with the offer's id and name in the
 * Intent. onCreate shows the offer name and wires two buttons: one opens an image picker, and
 * onActivityResult collects each picked image as a URI string in photos; the other calls send.
 * send reads the form fields, builds a TicketData with the offer wall credentials and posts it
 * through TicketRequest. On success it shows the server's status and closes the screen; on failure
 * it shows the error message and keeps the form, so the user can send again.
 */
package com.veldavex.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavex.sdk.OfferWallSettings;
import com.veldavex.sdk.R;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.TicketData;
import com.veldavex.sdk.network.task.TicketRequest;
import com.veldavex.sdk.util.ImageUtils;

import java.util.ArrayList;

/**
 * Reports credits that a clicked offer did not give: the user describes it, may add photos, and the ticket
 * goes to the SDK's server.
 */
public class MissingActivity extends Activity {

    /**
     * Request code that lets onActivityResult tell a result of this screen's picker from any other
     * result.
     */
    private static final int PICK_PHOTO = 77;

    /**
     * URIs of the picked photos, in the order they were picked; send passes this same list to the
     * ticket.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private long offerId;

    /**
     * Static starter, so callers do not need to know the extra keys; onCreate reads back offer_id
     * and offer_name.
     */
    public static void start(Context context, String currencyName, long offerId, String offerName, String clickId) {
        context.startActivity(new Intent(context, MissingActivity.class)
                .putExtra("currency", currencyName)
                .putExtra("offer_id", offerId)
                .putExtra("offer_name", offerName)
                .putExtra("click_id", clickId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_missing);
        // 0 when the Intent has no offer_id, for example when the screen is started without going
        // through start.
        offerId = getIntent().getLongExtra("offer_id", 0);
        ((TextView) findViewById(R.id.ot_missing_offer)).setText(getIntent().getStringExtra("offer_name"));
        findViewById(R.id.ot_missing_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.getInstance().openImagePicker(MissingActivity.this, PICK_PHOTO);
            }
        });
        findViewById(R.id.ot_missing_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips cancelled picks and results without a URI. Picking the same image twice adds it
        // twice.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photos.add(data.getData().toString());
        }
    }

    private String text(int id) {
        // Trimmed text of a field; the id must name an EditText in ot_missing, or the cast throws.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void send() {
        // These credentials stay null until the entry point's a(appId, secretKey, userId) has
        // given them to every tool's settings.
        OfferWallSettings settings = OfferWallSettings.getInstance();
        // The arguments follow the TicketData constructor order: user, app, offer, then the
        // username, email and description fields, then the photo list.
        TicketData ticket = new TicketData(settings.getUserId(), settings.getAppId(), offerId, text(R.id.ot_missing_username),
                text(R.id.ot_missing_email), text(R.id.ot_missing_description), photos);
        new TicketRequest().request(ticket, new TicketRequest.TicketCallback() {
            @Override
            public void onSuccess(String status) {
                Toast.makeText(MissingActivity.this, status, Toast.LENGTH_LONG).show();
                // Closes the screen only after the server has accepted the ticket; onError leaves
                // it open with its entries.
                finish();
            }

            @Override
            public void onError(OTException otException) {
                Toast.makeText(MissingActivity.this, otException.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
