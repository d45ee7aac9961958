/*
 * Collects an event name, label and JSON parameters through chained setters, then turns them into
 * a TrackEvent that takes the owning Tracker's event type. build logs the event and returns it,
 * while track builds it, logs the name and hands the event to that same Tracker.
 */
package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.track.Tracker;
import sdk.track.TrackEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {


    public String label;
    public final Tracker owner;
    public String eventName;//事件名
    public JSONObject params;

    public EventBuilder(@NonNull Tracker owner) {
        this.owner = owner;
    }

    /**
     * 添加事件参数
     */
    public EventBuilder addParam(@NonNull String key, @Nullable Object value) {
        // Params are created on the first addParam, so an event built with no addParam call
        // carries null params rather than an empty JSON string.
        if (params == null) params = new JSONObject();
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TrackEvent build() {
        // Params are serialized to a string here, so addParam calls made after build leave the
        // returned event unchanged.
        TrackEvent event = new TrackEvent(owner.eventType, eventName, false, params != null ? params.toString() : null, 0);
        event.label = this.label;
        owner.logger.log(4, "EventBuilder build: {}", event);
        return event;
    }

    public EventBuilder setLabel(@Nullable String label) {
        this.label = label;
        return this;
    }

    public EventBuilder setEventName(@NonNull String eventName) {
        this.eventName = eventName;
        return this;
    }

    public void track() {
        TrackEvent event = build();
        owner.logger.log(4, "EventBuilder track: " + eventName);
        owner.track(event);
    }
}
