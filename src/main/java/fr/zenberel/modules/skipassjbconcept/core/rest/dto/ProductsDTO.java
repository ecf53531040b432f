/*
 * Root of the products response: a few scalar settings, a nested client element and the list of
 * ProductDTO entries, all bound by Simple XML through the annotated fields. Every scalar and the
 * client are required elements, so a response lacking one of them fails to load. The accessors
 * only expose the fields; client has a getter but no setter, so it is filled solely by
 * deserialization.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "products")
public class ProductsDTO {

    @Element
    private int station;

    @Element
    private String billetterie;

    @Element
    private int canal;

    @Element
    private int delaisLivraisonDomicile;

    @Element
    private int delaisLivraisonStation;

    @Element
    private int delaisLivraisonSkibadge;

    /**
     * Plain string taken as is from the element text.
     */
    @Element
    private String urlJBConcept;

    /**
     * Nested ClientDTO; its element name comes from this field, since ClientDTO declares no root
     * name.
     */
    @Element
    private ClientDTO client;

    /**
     * Inline list: each product element sits directly under products, beside the scalar elements,
     * with no wrapper element.
     */
    @ElementList(inline = true)
    private ArrayList<ProductDTO> products;

    public int getStation() {
        return station;
    }

    public void setStation(int station) {
        this.station = station;
    }

    public String getBilletterie() {
        return billetterie;
    }

    public void setBilletterie(String billetterie) {
        this.billetterie = billetterie;
    }

    public int getCanal() {
        return canal;
    }

    public void setCanal(int canal) {
        this.canal = canal;
    }

    public int getDelaisLivraisonDomicile() {
        return delaisLivraisonDomicile;
    }

    public void setDelaisLivraisonDomicile(int delaisLivraisonDomicile) {
        this.delaisLivraisonDomicile = delaisLivraisonDomicile;
    }

    public int getDelaisLivraisonStation() {
        return delaisLivraisonStation;
    }

    public void setDelaisLivraisonStation(int delaisLivraisonStation) {
        this.delaisLivraisonStation = delaisLivraisonStation;
    }

    public int getDelaisLivraisonSkibadge() {
        return delaisLivraisonSkibadge;
    }

    public void setDelaisLivraisonSkibadge(int delaisLivraisonSkibadge) {
        this.delaisLivraisonSkibadge = delaisLivraisonSkibadge;
    }

    public String getUrlJBConcept() {
        return urlJBConcept;
    }

    public void setUrlJBConcept(String urlJBConcept) {
        this.urlJBConcept = urlJBConcept;
    }

    public ArrayList<ProductDTO> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductDTO> products) {
        this.products = products;
    }

    public ClientDTO getClient() {
        return client;
    }
}
