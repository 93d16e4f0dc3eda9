package com.prirazo.syncpos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import app.format.BrUtils;

import app.listeners.IntroSliderAdapter;
import app.listeners.PremiumNovoDialogListener;
import app.listeners.PremiumNovoNoOpListener;
import app.listeners.PremiumNovoNoOpListener2;
import app.listeners.PremiumNovoNoOpListener3;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Subscription screen: it plays an auto-cycling intro slider and reads the stored subscription
 * from the shared database. It then shows a status dialog and offers a button that opens the plans
 * page in a browser.
 */
public class premiumNovo extends AppCompatActivity {

    /**
     * Shared static formatter. It zero-pads today's date parts and formats the stored due date for
     * the dialogs.
     */
    public static BrUtils formatter = new BrUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById can locate the slider below.
        setContentView(R.layout.premium_novo);

        ActionBar actionBar = getSupportActionBar();
        // Enables the Up arrow, which onOptionsItemSelected handles by finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Portrait is forced while this screen is visible; onStop hands orientation back to the
        // user setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SliderView sliderView = findViewById(R.id.imageSlider);

        IntroSliderAdapter adapter = new IntroSliderAdapter(this);

        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        sliderView.setIndicatorSelectedColor(Color.BLACK);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Slides advance every 5 seconds, left to right, until the activity goes away.
        sliderView.setScrollTimeInSec(5);
        sliderView.startAutoCycle();

        /**
         * Verifica recorrência do assinante
         */
        getSupportActionBar().setTitle("Seja Premium!");

        // Any failure in the query, the column lookups or the number parsing below ends here as a
        // short toast, and no dialog is shown.
        try {

            // COALESCE turns NULL columns into empty strings, so the equals and length calls below
            // never receive null. Only the first row of empresa is read.
            Cursor cData = MainActivity.database.rawQuery("select coalesce(pago, '') as vencimento, " +
                    "coalesce(assinatura, '') as assinatura from empresa", null);

            if (cData.moveToFirst()) {

                // The two recurring-subscription labels count as active with no date check. They
                // differ only in the listener given to the OK button.
                if (cData.getString(cData.getColumnIndex("assinatura")).equals("Mercado Pago Recorrente")) {

                    getSupportActionBar().setTitle("Olá cliente Premium!");

                    new AlertDialog.Builder(this)
                            .setTitle("ASSINATURA PREMIUM")
                            .setMessage("Sua assinatura está ativa!")
                            .setPositiveButton("OK", new PremiumNovoDialogListener(this))
                            .create()
                            .show();


                } else if (cData.getString(cData.getColumnIndex("assinatura")).equals("Stripe")) {

                    getSupportActionBar().setTitle("Olá cliente Premium!");

                    new AlertDialog.Builder(this)
                            .setTitle("ASSINATURA PREMIUM")
                            .setMessage("Sua assinatura está ativa!")
                            .setPositiveButton("OK", new PremiumNovoNoOpListener(this))
                            .create()
                            .show();

                } else {

                    // The due date must be an 8-character yyyyMMdd value. Shorter values,
                    // including the empty string from COALESCE, skip the status dialog entirely.
                    if (cData.getString(cData.getColumnIndex("vencimento")).length() >= 8) {

                        GregorianCalendar gcalendar = new GregorianCalendar();

                        int dia = gcalendar.get(Calendar.DAY_OF_MONTH);
                        int mes = gcalendar.get(Calendar.MONTH);
                        int ano = gcalendar.get(Calendar.YEAR);

                        // Builds today as year, month and day, padded to widths 4, 2 and 2. This
                        // makes it the same yyyyMMdd shape as the stored due date.
                        String data = formatter.padLeft(Integer.toString(ano), 4) + formatter.padLeft(Integer.toString(mes + 1), 2) + formatter.padLeft(Integer.toString(dia), 2);
                        String vencto = cData.getString(cData.getColumnIndex("vencimento"));

                        // Parsing both strings as numbers lets yyyyMMdd dates compare
                        // chronologically, for example 20240305 < 20240401. A non-numeric due date
                        // throws here and falls into the toast.
                        Double dData = Double.parseDouble(data);
                        Double dVencto = Double.parseDouble(vencto);

                        // Equality counts as active, so the subscription still holds on its due
                        // day itself.
                        if (dData <= dVencto) {

                            String vencimento = formatter.formatDate(vencto);

                            getSupportActionBar().setTitle("Olá cliente Premium!");

                            new AlertDialog.Builder(this)
                                    .setTitle("ASSINATURA PREMIUM")
                                    .setMessage("Sua assinatura está ativa e tem vencimento em " + vencimento + ".")
                                    .setPositiveButton("OK", new PremiumNovoNoOpListener2(this))
                                    .create()
                                    .show();

                        } else {

                            String vencimento = formatter.formatDate(vencto);

                            getSupportActionBar().setTitle("Sua assinatura terminou!");

                            new AlertDialog.Builder(this)
                                    .setTitle("ASSINATURA PREMIUM")
                                    .setMessage("Sua assinatura está vencida. Vencimento em " + vencimento + ". Assine hoje mesmo!")
                                    .setPositiveButton("OK", new PremiumNovoNoOpListener3(this))
                                    .create()
                                    .show();


                        }

                    }
                }
            }

            // Reached only when no exception occurred above.
            cData.close();
        } catch (Exception e) {
            Toast.makeText(this, "Erro compras realizadas. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Takes a View so it can serve as a click handler. It opens the plans page in an external
     * browser under request code 99.
     */
    public void Planos(View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pagamentos.example/home/assinatura"));
            // Request code 99 is matched in onActivityResult.
            startActivityForResult(browserIntent, 99);
        } catch (Exception e) {
            Toast.makeText(this, "Erro Mercado Pago. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes the portrait lock set in onCreate once the screen is no longer visible.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

    }

    /**
     * Click handler that closes this screen without any other action.
     */
    public void fechar_tela_comprar(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The browser result is not inspected. Any return from request 99 shows the wait notice,
        // whatever resultCode holds.
        if(requestCode == 99)
        {
            Toast.makeText(this, "Aguarde confirmação do pagamento para liberar sua assinatura.", Toast.LENGTH_LONG).show();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The Up arrow closes the screen. The item is still passed on to the superclass.
        if(android.R.id.home == i) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
