package com.prirazo.syncpos;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import app.listeners.CloudIntroFragment;
import app.listeners.IntroCaixaFragment;
import app.listeners.IntroDespesasFragment;
import app.listeners.IntroInicioFragment;
import app.listeners.LoginFragment;
import app.listeners.SalesIntroFragment;

/**
 * Runs the first-launch introduction using AppIntro. Six slides are added in order, ending with
 * LoginFragment, and finishing leads to MainActivity. Both the done and skip handlers let the user
 * leave only once an e-mail is stored in the config table, which getEmail reads from
 * MainActivity.database. Otherwise a toast asks for an account and the intro stays open.
 */
public class IntroActivityNova extends AppIntro {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(new IntroInicioFragment());

        addSlide(new SalesIntroFragment());

        addSlide(new IntroDespesasFragment());

        addSlide(new IntroCaixaFragment());

        addSlide(new CloudIntroFragment());

        addSlide(new LoginFragment());

        // Show and Hide skip and done buttons
        setBarColor(getResources().getColor(R.color.colorAccent));
        setSeparatorColor(Color.parseColor("#2196F3"));
        // With the skip button hidden, the done button on the last slide is the normal way out;
        // setProgressButtonEnabled keeps the next/done button shown.
        showSkipButton(false);
        setProgressButtonEnabled(true);

        // Turn vibration on and set intensity
        setVibrate(true);
        setVibrateIntensity(20);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // The config table is read when the button is pressed, so anything a slide has saved to
        // config before that moment counts.
        if (this.getEmail().equals("")){
            Toast.makeText(this, "Informe uma conta de e-mail!", Toast.LENGTH_SHORT).show();
        }else {
            this.openMain();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

        if (this.getEmail().equals("")){
            Toast.makeText(this, "Informe uma conta de e-mail!", Toast.LENGTH_SHORT).show();
        }else {
            this.openMain();
        }
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Finishing after starting MainActivity removes the intro from the back stack, so pressing
     * back on the main screen does not return here.
     */
    public final void openMain(){
        Toast.makeText(this, "Seja bem vindo ao SyncPos! :)",Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Returns "" when config has no row, when the first row's email is null, or when the query
     * throws, so callers need only one empty-string check.
     */
    public final String getEmail(){
        String result = "";
        try{
            Cursor config = MainActivity.database.rawQuery("select email from config", null);

            if (config.moveToFirst() && (config.getString(config.getColumnIndex("email")) != null)) {
                result = config.getString(config.getColumnIndex("email"));
            }else{
                result = "";
            }

            config.close();
        }catch (Exception ex){
            result = "";
        }
        return result;
    }
}
