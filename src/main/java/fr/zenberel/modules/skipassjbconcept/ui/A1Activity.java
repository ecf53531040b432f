/*
 * Activity that hosts an A1Fragment. onCreate sets the layout and toolbar, builds the fragment
 * from the order and members fields, registers itself as the fragment's listener and places the
 * fragment in fragment_container. When the fragment reports that the update is complete, the
 * activity finishes with RESULT_OK.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

public class A1Activity extends AbstractActivity implements A1Fragment.A1FragmentListener {

    /**
     * These fields are not assigned in this class, so they stay null unless something sets them
     * before onCreate builds the fragment; A1Activity_ fills them from intent extras.
     */
    SkiPassOrder order;
    ArrayList<ContactWithKeycardResult> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar).init(this);

        A1Fragment fragment = A1Fragment_.builder()
                .order(order)
                .members(members)
                .build();

        // The listener is set on the instance before the transaction, so onUpdateComplete can
        // reach this activity.
        fragment.setListener(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onUpdateComplete() {
        // RESULT_OK tells a caller that started this activity for a result that the update
        // succeeded, and finish then closes the screen.
        setResult(RESULT_OK);
        finish();
    }

}
