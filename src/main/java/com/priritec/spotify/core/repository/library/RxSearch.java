/*
 * Turns a SearchView's text edits into an Observable stream of query strings.
 */
package com.priritec.spotify.core.repository.library;

import android.support.annotation.NonNull;
import android.widget.SearchView;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RxSearch {

    public static Observable<String> fromSearchView(@NonNull SearchView searchView) {
        // Seeded with an empty string, so each new subscriber first gets the latest text, or an
        // empty string before any typing.
        final BehaviorSubject<String> subject = BehaviorSubject.create("");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled; submitting emits nothing.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                subject.onNext(newText);
                return true;
            }
        });
        return subject;
    }
}
