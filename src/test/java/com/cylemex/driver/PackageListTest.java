/*
 * Opens a trip's package list from the package icon on its card, using the MyTripTest helpers for
 * the trip screen and its cards. Clicking an item with no images starts nothing, while an item
 * with two images opens a zoom screen whose pager holds both. The item helper scrolls a row into
 * view and idles the main looper before reading its holder.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cylemex.driver.Adapter.PackageAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PackageListTest extends AppTestBase {

    private static PackageAdapter.MyViewHolder item(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the RecyclerView bind the row, so the
        // holder lookup finds it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (PackageAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void packageIconListsItemsAndTheirImagesPage() {
        login("driver@example.com");
        MyTripActivity trips = MyTripTest.openTrips(3);
        MyTripTest.card(trips.allFragment, 1).imgPackageInfo.performClick(); // order 105: Box, Lamp
        Intent open = nextStarted();
        assertEquals(PackageListActivity.class.getName(), open.getComponent().getClassName());

        PackageListActivity packages = Robolectric.buildActivity(PackageListActivity.class, open).setup().get();
        assertEquals(2, packages.recyclerView.getAdapter().getItemCount());
        PackageAdapter.MyViewHolder lamp = item(packages.recyclerView, 1);
        assertEquals("Lamp", lamp.txtName.getText().toString());
        lamp.rl_itemimg.performClick(); // no images: stays
        // A null next activity means the click started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageAdapter.MyViewHolder box = item(packages.recyclerView, 0);
        assertEquals("Box", box.txtName.getText().toString());
        // With two images the label counts the one not shown: 2 minus 1 gives "+1 more".
        assertEquals("+1 more", box.txt_moreimg.getText().toString());
        box.rl_itemimg.performClick();
        Intent zoom = nextStarted();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(Arrays.asList("http://localhost:8089/img/box1.png", "http://localhost:8089/img/box2.png"),
                zoom.getStringArrayListExtra("zoomImage"));

        ZoomImageActivity images = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        ViewPager pager = images.findViewById(R.id.pager);
        // Idling lets the pager create its pages before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        // ViewPager's default offscreen limit of one keeps the page beside the current one alive,
        // so with two pages both are attached as children.
        assertEquals(2, pager.getChildCount());
    }
}
