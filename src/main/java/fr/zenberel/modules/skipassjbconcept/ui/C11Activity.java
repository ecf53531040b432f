/*
 * Hosts the contact edit form in a toolbar activity: it builds the form fragment around the
 * contact taken from the intent, registers itself as the fragment's listener, and closes with an
 * OK result once an update succeeds.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

public class C11Activity extends AbstractActivity implements C11Fragment.C11FragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.c11_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar);
        toolbarDelegate.init(this);

        // contact is read here, so it must already hold the intent extra; C11Activity_ fills it in
        // init_ before calling this onCreate.
        C11Fragment c11Fragment = C11Fragment_.builder()
                .contactToUpdate(contact)
                .build();

        c11Fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, c11Fragment).commit();
    }

    ContactWithKeycardResult contact;

    @Override
    public void onUpdateComplete() {
        // RESULT_OK tells a caller that started this screen for a result that the contact was
        // changed.
        setResult(RESULT_OK);
        finish();
    }
}
