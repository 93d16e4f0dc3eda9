package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.journeyapps.barcodescanner.CaptureManager;

/**
 * Shows a camera barcode scanner using the ZXing embedded library. A CaptureManager drives the
 * DecoratedBarcodeView, and each lifecycle callback here is forwarded to it so the camera follows
 * the activity's resume, pause, destroy and state saving.
 */
public class LeitorCodBarras extends AppCompatActivity{
    public CaptureManager capture;
    public DecoratedBarcodeView barcodeView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leitor_cod_barras);

        //seta para exibir o botao voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);

        capture = new CaptureManager(this, barcodeView);
        // Scan settings come from the launching intent, and savedInstanceState lets the manager
        // restore its state when the activity is recreated.
        capture.initializeFromIntent(getIntent(), savedInstanceState);

        //inicia a leitura de um único código
        capture.decode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow in the action bar behaves like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the scanner view first; only keys it does not consume reach the default
        // activity handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
