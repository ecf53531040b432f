package stubs;

import java.nio.file.Path;

import stubs.cms.CmsServer;
import stubs.jbconcept.JbConceptServer;
import stubs.skiplus.SkiPlusServer;
import stubs.signin.SignInServer;

/**
 * Starts the stand-in servers on the loopback ports the shipped configuration names, with the
 * sample content of stubs/servers/data.
 */
public final class StandIns {

    public static final int CMS_PORT = 8181;
    public static final int JB_CONCEPT_PORT = 8184;
    public static final int SKI_PLUS_PORT = 8282;
    public static final int SIGN_IN_PORT = 8182;

    private StandIns() {
    }

    /** @param data the stubs/servers/data folder */
    public static void startAll(Path data) throws Exception {
        CmsServer cms = new CmsServer();
        cms.publishFolder(data.resolve("cms"));
        cms.start(CMS_PORT);
        JbConceptServer shop = new JbConceptServer();
        shop.publishFolder(data.resolve("jbconcept"));
        shop.start(JB_CONCEPT_PORT);
        SkiPlusServer skiPlus = new SkiPlusServer();
        skiPlus.publishFolder(data.resolve("skiplus"));
        skiPlus.start(SKI_PLUS_PORT);
        SignInServer signIn = new SignInServer();
        signIn.registerFile(data.resolve("signin/accounts.json"));
        signIn.start(SIGN_IN_PORT);
    }
}
