/*
 * Supplies the welcome screen that MainActivity's WelcomeHelper opens: configuration() passes a
 * font asset, color resources, four BasicPage entries (each with a drawable, a title and a short
 * text) and several flag values to the WelcomeConfiguration builder.
 */
package p32929.desplash.Activities;

import android.os.Bundle;

import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

import p32929.desplash.R;

public class MyWelcomeActivity extends WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        // The pages appear in the order they are added, from the welcome page to the ad-free page.
        return new WelcomeConfiguration.Builder(this)
                .a("Montserrat-Bold.ttf")
                .c("Montserrat-Bold.ttf")
                .b("Montserrat-Bold.ttf")
                .b(R.color.figma_blue)
                .a(new BasicPage(R.drawable.gift, "Welcome to DeSplash", "A wallpaper app for those, who love surprises...").a(true).d(R.color.figma_green))
                .a(new BasicPage(R.drawable.cellphone_key, "New Wallpapers", "Every time you lock your phone...").a(true).d(R.color.figma_blue))
                .a(new BasicPage(R.drawable.emoticon_cool, "Enjoy", "Because, Its free...").a(true).d(R.color.figma_purple))
                .a(new BasicPage(R.drawable.emoticon_happy, "No Ads", "Enjoy absolutely ads free Desplash...").a(true).d(R.color.figma_gray))
                .a(false)
                .c(false)
                .a(android.R.anim.fade_out)
                .b(false)
                .a();
    }

    /**
     * Only defers to WelcomeActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
