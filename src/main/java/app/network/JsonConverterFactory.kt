/*
 * A Retrofit converter factory that writes every request argument as UTF-8 JSON and reads every
 * response as a {code, msg, data} envelope, using one Gson. For each declared type it looks up a
 * Gson TypeAdapter and passes it to the matching converter. The response converter checks code
 * first and gives only the data part to the adapter, so service methods declare the payload type,
 * not the envelope.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.pelreza.escort_helper.common.okhttp.ApiException
import json.GsonProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.Charset

class JsonConverterFactory private constructor(
    private val gson: Gson
) : Converter.Factory() {

    companion object {

        private val TAG = JsonConverterFactory::class.java.simpleName

        fun createDefault(): JsonConverterFactory {
            return create(GsonProvider.gson())
        }

        /**
         * Throws NullPointerException when gson is null instead of building a factory.
         */
        fun create(gson: Gson?): JsonConverterFactory {
            return gson?.let { JsonConverterFactory(gson) }
                ?: throw NullPointerException("gson == null")
        }
    }

    class JsonRequestBodyConverter(
        private val gson: Gson,
        private val adapter: TypeAdapter<Any>
    ) : Converter<Any, RequestBody> {

        companion object {
            private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
            private val UTF_8 = Charset.forName("UTF-8")
        }

        override fun convert(value: Any): RequestBody? {
            val buffer = Buffer()
            val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
            val jsonWriter = gson.newJsonWriter(writer)
            adapter.write(jsonWriter, value)
            // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
            // bytes before this step could miss output still held in the writer.
            jsonWriter.close()
            return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString())
        }
    }

    class JsonResponseBodyConverter(
        private val gson: Gson,
        private val adapter: TypeAdapter<Any>
    ) : Converter<ResponseBody, Any> {

        // Unwraps the "data" field of the {code, msg, data} envelope; a non-zero code becomes an ApiException
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Any {
            try {
                val resp = JSONObject(value.string())
                // optInt returns 0 when code is absent or not numeric, so such a body is treated
                // as success.
                val code = resp.optInt("code")
                val msg = resp.optString("msg") ?: ""
                if (code == 0) {
                    // Missing data becomes an empty string. JSONObject.NULL equals null, so an
                    // explicit JSON null is caught by the next check and also becomes an empty
                    // string.
                    var data: Any = resp.opt("data") ?: ""
                    if (data.equals(null)) {
                        data = ""
                    }
                    // Strings are quoted again so the adapter sees a JSON string: data abc becomes
                    // "abc", and empty data becomes "". Objects, arrays, numbers and booleans
                    // print as their JSON text, for example {"id":1}.
                    val json = if (data is String) {
                        JSONObject.quote(data)
                    } else {
                        data.toString()
                    }
                    return adapter.fromJson(json)
                } else {
                    // For example, code 3 with msg x throws ApiException(3, "x"). A body that is
                    // not a JSON object fails earlier, in the JSONObject constructor.
                    throw ApiException(code, msg)
                }
            } finally {
                value.close()
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return JsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return JsonResponseBodyConverter(gson, adapter)
    }
}
