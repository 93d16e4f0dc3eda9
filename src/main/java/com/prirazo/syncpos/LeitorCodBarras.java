package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import e.j.a.a_2;
import e.j.a.f_2;

public class LeitorCodBarras extends AppCompatActivity{
    public f_2 capture;
    public DecoratedBarcodeView barcodeView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leitor_cod_barras);

        //seta para exibir o botao voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);

        capture = new f_2(this, barcodeView);
        capture.b(getIntent(), savedInstanceState);

        //inicia a leitura de um único código
        DecoratedBarcodeView decoratedView = capture.c_4;
        a_2 callback = capture.j;
        BarcodeView scannerView = decoratedView.k;
        DecoratedBarcodeView.b_2 wrappedCallback = decoratedView.new b_2(callback);
        scannerView.L = 2;
        scannerView.M = wrappedCallback;
        scannerView.k();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.f = true;
        capture.g.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.c_4.k.d();
        capture.g.a();
        capture.h.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.c();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SAVED_ORIENTATION_LOCK", capture.d);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
