/*
 * Defines one GraphQL query that fetches the payment details for a single check by its ID and
 * turns the server's reply back into typed objects. A caller builds RequiresPaymentQuery with a
 * checkId. The variables object feeds that ID into both the value map and the marshaller, and
 * composeRequestBody passes the query, its minified document and its variables to Apollo's body
 * composer. On the way back, parse hands the bytes to SimpleOperationResponseParser, which uses
 * Data.Mapper, and Data in turn reads the nested object through RequiresPayment.invoke. Each
 * RESPONSE_FIELDS array must keep the order that the indexed reads and writes assume.
 */
package com.privario.remotecheck.payments

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.privario.remotecheck.payments.type.CustomType
import com.privario.remotecheck.payments.type.PaymentStatus
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import java.io.IOException

@Suppress("Unused", "UselessCallOnNotNull", "MatchingDeclarationName")
data class RequiresPaymentQuery(val checkId: String) : Query<RequiresPaymentQuery.Data, RequiresPaymentQuery.Data, Operation.Variables> {
  @Transient private val variables : Operation.Variables = object : Operation.Variables() {
      override fun valueMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        // The key must match the $checkId variable name in QUERY_DOCUMENT and the variableName in
        // Data's argument map.
        result["checkId"] = checkId
        return result
      }

      override fun marshaller(): InputFieldMarshaller =
          object : InputFieldMarshaller {
            @Suppress("CAST_NEVER_SUCCEEDS")
            override fun marshal(writer: InputFieldWriter) {
              // Written as the ID custom scalar, so whichever adapter the ScalarTypeAdapters holds
              // for CustomType.ID encodes the value.
              writer.writeCustom("checkId", CustomType.ID, checkId)
            }
          }
    }

  /**
   * Both short overloads use autoPersistQueries = false and withQueryDocument = true, so the full
   * query text is sent.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(false, true,
      ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  /**
   * The two flags are passed unchanged to OperationRequestBodyComposer.compose along with this
   * operation.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString overloads copy the bytes into a new okio Buffer so they can reuse the
   * BufferedSource parsing path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(Buffer().write(byteString), ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * The operation's data type and wrapped type are both Data, so the value is returned as is.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * The __typename default applies only to direct construction; invoke always takes it from the
   * response.
   */
  data class RequiresPayment(
    val __typename: String = "PaymentIntent",
    val status: PaymentStatus,
    val clientSecret: String,
    val clinicAccId: String?,
    val publishableKey: String,
    val amount: String?,
    val currency: String?
  ) {
    // The fields are written in RESPONSE_FIELDS order. The enum is written as its rawValue, and
    // the nullable strings may be written as null.
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], status.rawValue)
      writer.writeString(RESPONSE_FIELDS[2], clientSecret)
      writer.writeString(RESPONSE_FIELDS[3], clinicAccId)
      writer.writeString(RESPONSE_FIELDS[4], publishableKey)
      writer.writeString(RESPONSE_FIELDS[5], amount)
      writer.writeString(RESPONSE_FIELDS[6], currency)
    }

    companion object {
      /**
       * The fourth argument marks optionality: only clinicAccId, amount and currency are allowed
       * to be null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("status", "status", null, false, null),
        ResponseField.forString("clientSecret", "clientSecret", null, false, null),
        ResponseField.forString("clinicAccId", "clinicAccId", null, true, null),
        ResponseField.forString("publishableKey", "publishableKey", null, false, null),
        ResponseField.forString("amount", "amount", null, true, null),
        ResponseField.forString("currency", "currency", null, true, null)
      )

      /**
       * The !! operators throw a NullPointerException if a non-optional field comes back null. For
       * example, a reply that lacks clientSecret fails here instead of producing a partial object.
       */
      operator fun invoke(reader: ResponseReader): RequiresPayment = RequiresPayment(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        status = PaymentStatus.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!),
              clientSecret = reader.readString(RESPONSE_FIELDS[2])!!,
              clinicAccId = reader.readString(RESPONSE_FIELDS[3]),
              publishableKey = reader.readString(RESPONSE_FIELDS[4])!!,
              amount = reader.readString(RESPONSE_FIELDS[5]),
              currency = reader.readString(RESPONSE_FIELDS[6])
              )

        fun Mapper(): ResponseFieldMapper<RequiresPayment> = ResponseFieldMapper { invoke(it) }
      }
    }

    /**
     * requiresPayment is null whenever the server returns null for this field, which its
     * ResponseField allows.
     */
    data class Data(
      val requiresPayment: RequiresPayment?
    ) : Operation.Data {
      override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], requiresPayment?.marshaller())
      }

      companion object {
        /**
         * The argument map tells Apollo to fill the field's checkId argument from the operation
         * variable named checkId.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("requiresPayment", "requiresPayment", mapOf<String, Any>(
    "checkId" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "checkId"
      )
  ), true, null)
  )

        operator fun invoke(reader: ResponseReader): Data = Data(
          requiresPayment = reader.readObject<RequiresPayment>(RESPONSE_FIELDS[0]) { reader ->
                RequiresPayment.invoke(reader)
              }
              )

          fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
        }
      }

      companion object {
        /**
         * operationId() returns this fixed identifier for the query.
         */
        const val OPERATION_ID: String =
            "e2698db5678051ec938e5a82251206d1dbe231168f4030717da586c54414ad95"

        /**
         * The document is minified once, when the companion object is initialized, and
         * queryDocument() returns the cached string.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query RequiresPayment(${'$'}checkId: ID!) {\n  requiresPayment(checkId: ${'$'}checkId) {\n    __typename\n    status\n    clientSecret\n    clinicAccId\n    publishableKey\n    amount\n    currency\n  }\n}"
        )

        /**
         * The name matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
          override fun name(): String = "RequiresPayment"
        }
      }
    }
