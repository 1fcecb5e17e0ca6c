// Stand-in for AMap search's DistanceSearch (com.amap.api.services.route): the served search jar
// asks AMap's route server, which can't be had. This one computes, for each origin, the
// great-circle (haversine) distance in metres to the destination, for every query type, and an
// estimated duration at an average driving speed of 30 km/h; it answers
// onDistanceSearched(result, 1000) asynchronously on the main looper, or (null, 1901) when the
// query lacks its destination or an origin.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    public static final int TYPE_DRIVING_DISTANCE = 1;

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INVALID_PARAMETER = 1901;
    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double AVERAGE_SPEED_M_PER_S = 30000.0 / 3600.0;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins;
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        /**
         * The type is stored but never read, so a driving query and a straight-line query both get
         * the great-circle answer here, unlike AMap, where the type decides whether the distance
         * follows roads or a straight line.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(final DistanceQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.getDestination() == null || query.getOrigins() == null
                        || query.getOrigins().isEmpty() || query.getOrigins().contains(null)) {
                    listener.onDistanceSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                List<DistanceItem> items = new ArrayList<>();
                LatLonPoint dest = query.getDestination();
                for (int i = 0; i < query.getOrigins().size(); i++) {
                    float metres = (float) haversine(query.getOrigins().get(i), dest);
                    items.add(new DistanceItem(i + 1, 1, metres, (float) (metres / AVERAGE_SPEED_M_PER_S)));
                }
                listener.onDistanceSearched(new DistanceResult(query, items), CODE_SUCCESS);
            }
        });
    }

    static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
