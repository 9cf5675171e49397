/*
 * Checks the notices (avisos) on the home screen carousel and in the pop-up window against the
 * three notices the test server holds. The carousel test reads each slide's title and start date.
 * It then taps slides and follows the tap counts the server records and the link one of them
 * opens. The window test opens showAvisosPopUp on the loaded list and reads each ViewPager page.
 * It then closes the window and recreates the activity to see which pages the fragment manager
 * restores.
 */
package com.bratevio.tussam.avisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextSliderView;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.TussamServer;

public class AvisosTest extends AppTest {

    /**
     * Runs the work queued on the main looper, so views reflect changes posted to it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    @Test
    public void avisosEnElCarrusel() {
        MainActivity activity = arrancar();
        SliderLayout slider = pantalla(activity).requireView().findViewById(R.id.slider);
        // Slides appear only once the notices arrive, so the test waits until the current slider
        // is a TextSliderView.
        esperar(() -> slider.getCurrentSlider() instanceof TextSliderView);
        // The notices to show on the home screen, each with its title and start.
        assertEquals(3, slider.getPagerIndicator().getChildCount());
        // Each expected date is the notice's getFechaInicio millis formatted as dd-MM-yyyy HH:mm
        // in the default time zone, which slide.getDate must equal.
        SimpleDateFormat inicio = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String[] titulos = {"Obras en Calle Ancha", "Desvío de la línea 02", "Nueva tarjeta sin contacto"};
        List<String> slides = new ArrayList<>(), esperados = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // false means no smooth scroll, so getCurrentSlider returns slide i at once.
            slider.setCurrentPosition(i, false);
            TextSliderView slide = (TextSliderView) slider.getCurrentSlider();
            slides.add(texto(slide.getView(), R.id.titulo) + " " + slide.getDate());
            esperados.add(titulos[i] + " " + inicio.format(new Date(activity.avisos.get(i).getFechaInicio())));
        }
        assertEquals(esperados, slides);

        // A tap is reported; a notice with a link opens it.
        slider.setCurrentPosition(1, false);
        // The expected server state lists id 2 with one tap, then id 1, so the taps must stay in
        // this order: slide 1 first, then slide 0.
        slider.getCurrentSlider().getView().performClick();
        esperar(() -> TussamServer.state(servidor).contains("\"pulsaciones\":{\"2\":1}"));
        Intent enlace = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://www.example.org/avisos/desvio-02", enlace.getDataString());
        slider.setCurrentPosition(0, false);
        slider.getCurrentSlider().getView().performClick();
        esperar(() -> TussamServer.state(servidor).contains("\"pulsaciones\":{\"2\":1,\"1\":1}"));
        // Slide 0 has no link, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ventanaDeAvisos() {
        ActivityController<MainActivity> controlador = controlador();
        MainActivity activity = controlador.get();
        // The notices load in the background, so the window opens only once all three are in
        // activity.avisos.
        esperar(() -> activity.avisos.size() == 3);
        activity.showAvisosPopUp(activity.avisos, null);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avisosLayout).getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        List<String> paginas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            idle();
            View pagina = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).requireView();
            ImageView imagen = pagina.findViewById(R.id.imagenAviso);
            // Only the third notice shows an image, and when it is visible its drawable must be
            // set.
            paginas.add(texto(pagina, R.id.tituloAviso) + (imagen.getVisibility() == View.VISIBLE ? " [imagen]" : ""));
            if (imagen.getVisibility() == View.VISIBLE) assertNotNull(imagen.getDrawable());
        }
        assertEquals(List.of("Obras en Calle Ancha", "Desvío de la línea 02", "Nueva tarjeta sin contacto [imagen]"), paginas);
        activity.findViewById(R.id.closeButton).performClick();
        // Closing only hides avisosLayout; the pager's fragments stay in the fragment manager.
        assertEquals(View.GONE, activity.findViewById(R.id.avisosLayout).getVisibility());

        // Turning the device rebuilds the pages the window last held, each with its notice.
        controlador.recreate();
        idle();
        List<String> rehechas = new ArrayList<>();
        for (Fragment f : controlador.get().getSupportFragmentManager().getFragments())
            if (f instanceof AvisoFragment) rehechas.add(texto(f.requireView(), R.id.tituloAviso));
        assertEquals(List.of("Desvío de la línea 02", "Nueva tarjeta sin contacto"), rehechas);
    }
}
