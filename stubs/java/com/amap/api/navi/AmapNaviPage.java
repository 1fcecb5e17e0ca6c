// Stand-in for AMap navigation's AmapNaviPage (com.amap.api.navi), served only inside a jar that
// clashes with the maps and location jars. The navigation screen is the host's part:
// showRouteActivity starts an Intent with action ACTION_ROUTE carrying the route request as extras
// (the start/end Poi as Parcelables under "start"/"end", the ways under "ways" when given, the
// type's name under "navi_type", and the coordinates as doubles under "start_lat", "start_lng",
// "end_lat", "end_lng").
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.Poi;

import java.util.ArrayList;

public class AmapNaviPage {
    public static final String ACTION_ROUTE = "com.amap.api.navi.ROUTE";

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Intent intent = new Intent(ACTION_ROUTE);
        Poi start = params.getStart();
        Poi end = params.getEnd();
        if (start != null) {
            intent.putExtra("start", start);
            intent.putExtra("start_lat", start.getCoordinate().latitude);
            intent.putExtra("start_lng", start.getCoordinate().longitude);
        }
        if (end != null) {
            intent.putExtra("end", end);
            intent.putExtra("end_lat", end.getCoordinate().latitude);
            intent.putExtra("end_lng", end.getCoordinate().longitude);
        }
        if (params.getWays() != null) {
            intent.putParcelableArrayListExtra("ways", new ArrayList<>(params.getWays()));
        }
        intent.putExtra("navi_type", params.getNaviType().name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
