package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;

/**
 * Base of the JB Concept requests: a SOAP 1.1 envelope whose body each request fills.
 */
public class BaseEnvelope extends BaseSOAP11Envelope {
}
