/*
 * Declares one Retrofit GET whose full address is the @Url argument, read as ProductsDTO under the
 * Xml converter qualifier.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest

import fr.zenberel.modules.common.rest.httpconverter.QualifiedTypeConverterFactory
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface SkiPassService {

    @GET
    @QualifiedTypeConverterFactory.Xml
    fun getPassList(@Url url: String): Call<ProductsDTO>
}
