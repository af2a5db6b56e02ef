/*
 * Logs each HTTP exchange to files when a logging directory is given. The request body goes to a
 * .out file before the call proceeds, and the response body goes to a matching .in file,
 * pretty-printed when it parses as a JSON object. Both files share one name built from a
 * timestamp, a process-wide counter and requestOperation, so a request and its reply can be
 * paired.
 */
package com.miratra.norterex.graphql

import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class SgLoggingInterceptor(private val jsonLoggingPath: String?): Interceptor
{
	// This is read on every intercept call and appended to the file name, so it must be set before
	// the request is sent.
	var requestOperation: String = ""

	companion object
	{
		// Shared by all instances and incremented on every call, even when jsonLoggingPath is
		// null.
		private val requestIndex: AtomicInteger = AtomicInteger(1)
	}

	override fun intercept(chain: Interceptor.Chain): Response
	{
		val timestamp = System.currentTimeMillis()
		val filename = "$jsonLoggingPath/norterex-apollo.$timestamp.${requestIndex.getAndIncrement()}.$requestOperation"

		val request = chain.request()

		if (jsonLoggingPath != null)
		{
			val logPath = "$filename.out"
			val requestBody = request.body
			if (requestBody != null)
			{
				val file = File(logPath)
				val buffer = Buffer()
				requestBody.writeTo(buffer)
				file.writeText(buffer.readUtf8())
			}
		}

		val response = chain.proceed(request)

		if (jsonLoggingPath != null)
		{
			val logPath = "$filename.in"
			val responseBody = response.body
			if (responseBody != null)
			{
				val file = File(logPath)
				// Reads the whole body to its end, which leaves the source empty until the text is
				// written back below.
				val text = responseBody.source().readString(Charsets.UTF_8)
				try
				{
					val jsonObject = Json.decodeFromString(JsonObject.serializer(), text)
					file.writeText(Json { prettyPrint = true } .encodeToString(JsonObject.serializer(), jsonObject))
				}
				catch (e: SerializationException)
				{
					file.writeText(text)
				}
				catch (e: IllegalArgumentException)
				{
					file.writeText(text)
				}
				// put the consumed content back so the caller can still read the response body
				responseBody.source().buffer.writeUtf8(text)
			}

		}

		return response
	}
}
