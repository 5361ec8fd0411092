/*
 * Reuses the FAQ screen's setup and back handling, supplying only its own layout and action-bar
 * title.
 */
package torvidex.com.smart_farm_boundary.Activity;

import torvidex.com.smart_farm_boundary.R;

// the About screen: the FAQ screen's frame with its own text
public class About extends Faq {

    @Override
    protected int layout() {
        return R.layout.activity_about;
    }

    @Override
    protected String title() {
        return " ABOUT";
    }
}
