// Stand-in for AMap's track client (com.amap.api.track), which no registry serves. Terminals,
// tracks and points are kept in memory for the process (static state) and queries are answered
// from them; every callback arrives on the main looper.
// How points get recorded:
//  - startGather (after startTrack) listens to the device's GPS and network location providers,
//    every setInterval gather interval, and records each fix for the started terminal;
//  - AMapTrackClient.addPoint(terminalId, lat, lng) records a point for any terminal (how another
//    device's reports reach this process).
// Status codes given to OnTrackLifecycleListener: 2005 track started, 2007 already started,
// 2010 gather started, 2009 already gathering; STATUS_FAILED (-1) with a message otherwise.
package com.amap.api.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
    private static final int STATUS_FAILED = -1;
    private static final int START_TRACK_SUCCEED = 2005;
    private static final int TRACK_ALREADY_STARTED = 2007;
    private static final int GATHER_ALREADY_STARTED = 2009;
    private static final int START_GATHER_SUCCEED = 2010;

    private static class Terminal {
        final long serviceId;
        final String name;
        final List<Point> points = new ArrayList<>();

        Terminal(long serviceId, String name) {
            this.serviceId = serviceId;
            this.name = name;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<Long, Terminal> TERMINALS = new HashMap<>();
    private static long lastTid;
    private static long lastTrid;
    private static TrackParam started;
    private static LocationListener gatherListener;
    private static int gatherIntervalSec = 5;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Seconds between two gathered positions, and between two uploads (nothing is uploaded). */
    public void setInterval(int gatherInterval, int packInterval) {
        synchronized (LOCK) {
            gatherIntervalSec = gatherInterval;
        }
    }

    /** The track the gathered points belong to; points are kept per terminal, so nothing to do. */
    public void setTrackId(long trid) {
    }

    /** Records a position for the terminal; false when no such terminal exists. */
    public static boolean addPoint(long terminalId, double lat, double lng) {
        synchronized (LOCK) {
            Terminal t = TERMINALS.get(terminalId);
            if (t == null) {
                return false;
            }
            t.points.add(new Point(lat, lng));
            return true;
        }
    }

    /** The id of the service's terminal with this name, or 0. Called holding LOCK. */
    private static long tidOf(long serviceId, String name) {
        for (Map.Entry<Long, Terminal> e : TERMINALS.entrySet()) {
            Terminal t = e.getValue();
            if (t.serviceId == serviceId && t.name.equals(name)) {
                return e.getKey();
            }
        }
        return 0;
    }

    private static Terminal terminal(long serviceId, long tid) {
        Terminal t = TERMINALS.get(tid);
        return t != null && t.serviceId == serviceId ? t : null;
    }

    public void queryTerminal(final QueryTerminalRequest request, final OnTrackListener listener) {
        final QueryTerminalResponse response;
        synchronized (LOCK) {
            response = new QueryTerminalResponse(null, tidOf(request.getServiceId(), request.getTerminal()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        final AddTerminalResponse response;
        synchronized (LOCK) {
            if (request.getTerminal() == null || request.getTerminal().isEmpty()) {
                response = new AddTerminalResponse("terminal name is empty", 0);
            } else if (tidOf(request.getServiceId(), request.getTerminal()) > 0) {
                response = new AddTerminalResponse("terminal already exists", 0);
            } else {
                long tid = ++lastTid;
                TERMINALS.put(tid, new Terminal(request.getServiceId(), request.getTerminal()));
                response = new AddTerminalResponse(null, tid);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(response);
            }
        });
    }

    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        final AddTrackResponse response;
        synchronized (LOCK) {
            if (terminal(request.getServiceId(), request.getTerminalId()) == null) {
                response = new AddTrackResponse("terminal does not exist", 0);
            } else {
                response = new AddTrackResponse(null, ++lastTrid);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(response);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        final LatestPointResponse response;
        synchronized (LOCK) {
            Terminal t = terminal(request.getServiceId(), request.getTerminalId());
            if (t == null) {
                response = new LatestPointResponse("terminal does not exist", null);
            } else if (t.points.isEmpty()) {
                response = new LatestPointResponse("no point recorded", null);
            } else {
                response = new LatestPointResponse(null, new LatestPoint(t.points.get(t.points.size() - 1)));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    /** Starts the track service for the param's terminal. */
    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        final int status;
        final String msg;
        synchronized (LOCK) {
            if (terminal(param.getServiceId(), param.getTerminalId()) == null) {
                status = STATUS_FAILED;
                msg = "terminal does not exist";
            } else if (started != null && started.getServiceId() == param.getServiceId()
                    && started.getTerminalId() == param.getTerminalId()) {
                status = TRACK_ALREADY_STARTED;
                msg = "track service already started";
            } else {
                stopGathering();
                started = param;
                status = START_TRACK_SUCCEED;
                msg = "track service started";
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(status, msg);
            }
        });
    }

    /** Starts recording the device's positions for the started terminal. */
    public void startGather(final OnTrackLifecycleListener listener) {
        int status;
        String msg;
        synchronized (LOCK) {
            if (started == null) {
                status = STATUS_FAILED;
                msg = "track service not started";
            } else if (gatherListener != null) {
                status = GATHER_ALREADY_STARTED;
                msg = "already gathering";
            } else {
                msg = listenToLocation(started.getTerminalId());
                status = msg == null ? START_GATHER_SUCCEED : STATUS_FAILED;
                if (msg == null) {
                    msg = "gather started";
                }
            }
        }
        final int s = status;
        final String m = msg;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(s, m);
            }
        });
    }

    /** Null when listening started, else why not. Called holding LOCK. */
    private String listenToLocation(final long terminalId) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return "no location service";
        }
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                addPoint(terminalId, location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, gatherIntervalSec * 1000L, 0, l, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            lm.removeUpdates(l);
            return "no location permission";
        }
        gatherListener = l;
        return null;
    }

    /** Called holding LOCK. */
    private void stopGathering() {
        if (gatherListener != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(gatherListener);
            gatherListener = null;
        }
    }
}
