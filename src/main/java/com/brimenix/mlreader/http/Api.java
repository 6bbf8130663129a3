/*
 * Declares the server's HTTP endpoints as a Retrofit interface, covering accounts and login, books
 * and chapters, purchases and payment, the bookshelf, reading and trade records, and fonts.
 * Service builds the implementation, and each method returns a Call that callers enqueue, usually
 * with a CBImpl subclass. Most replies are wrapped in BaseEntity, whose body type is given per
 * method; the two login methods return a User directly. Several endpoints come in pairs for the
 * same path, one keyed by memberId for a logged-in user and one keyed by deviceNo otherwise.
 */
package com.brimenix.mlreader.http;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.BookCatagory;
import com.brimenix.mlreader.bean.BookChannel;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.ConsumptionInfo;
import com.brimenix.mlreader.bean.DownloadBook;
import com.brimenix.mlreader.bean.Font;
import com.brimenix.mlreader.bean.PayInfo;
import com.brimenix.mlreader.bean.ReChargeInfo;
import com.brimenix.mlreader.bean.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /**
     * Key names shared by the annotations that refer to them, so changing one renames that form or
     * query parameter in every such request.
     */
    String MOBILE = "mobile";

    String ORDER_ID = "orderId";

    String APPLICATION = "application";

    String DEVICE_NO = "deviceNo";

    String MEMBER_ID = "memberId";

    String CHANNEL = "channel";

    String BOOK_ID = "bookId";

    String CHAPTER_ID = "chapterId";

    /*************** account ***************/
    @GET("message/account/info")
    Call<BaseEntity<User>> getUserInfo(@Query("memberId") long memberId, @Query("application") String application);

    /**
     * Checks a mobile number passed as a query parameter; the raw BaseEntity gives callers only
     * the status code and message, with no typed body.
     */
    @GET("message/account/checkMember")
    Call<BaseEntity> verifyMobile(@Query("mobile") String mobile);

    /**
     * Asks the server to send a verification code to the mobile, with an origin value sent
     * alongside; only the status comes back.
     */
    @FormUrlEncoded
    @POST("message/verificationCode/get")
    Call<BaseEntity> getVerificationCode(@Field("mobile") String mobile, @Field("origin") String origin);

    /**
     * Validates a code the user typed against the mobile it was sent to.
     */
    @FormUrlEncoded
    @POST("message/verificationCode/validate")
    Call<BaseEntity> checkVerificationCode(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * The pwd argument goes out under the form key password; application and channel identify the
     * client build that registered.
     */
    @FormUrlEncoded
    @POST("message/register")
    Call<BaseEntity> register(@Field("mobile") String mobile,
                              @Field("code") String code,
                              @Field("password") String pwd,
                              @Field("application") String application,
                              @Field("channel") String channel);

    /**
     * Password login sends the mobile number under the key username, and the caller supplies
     * grant_type; without a BaseEntity wrapper, a failed login only reaches callers through the
     * non-2xx path in CBImpl.
     */
    @FormUrlEncoded
    @POST("message/login")
    Call<User> login(@Field("username") String mobile,
                     @Field("password") String password,
                     @Field("grant_type") String grant_type);

    /**
     * Overload on the same path that trades a refresh token for a fresh User;
     * CBImpl.handleTokenOutOfDate calls it with grant_type "refresh_token".
     */
    @FormUrlEncoded
    @POST("message/login")
    Call<User> login(@Field("refresh_token") String refresh_token,
                     @Field("grant_type") String grant_type);

    /**
     * Resets a forgotten password with the code; the new password is sent twice, under password
     * and validatepassword.
     */
    @FormUrlEncoded
    @POST("message/password/find")
    Call<BaseEntity> findPassword(@Field("mobile") String mobile,
                                  @Field("code") String code,
                                  @Field("password") String password,
                                  @Field("validatepassword") String validatepassword);

    /**
     * Same four fields as findPassword, posted to the modify path.
     */
    @FormUrlEncoded
    @POST("message/password/modify")
    Call<BaseEntity> modifyPassword(@Field("mobile") String mobile,
                                    @Field("code") String code,
                                    @Field("password") String password,
                                    @Field("validatepassword") String validatepassword);

    /**
     * The new nick name is sent under the key newMemberName for the given member.
     */
    @FormUrlEncoded
    @POST("message/account/modifyNikeName")
    Call<BaseEntity> modifyNickName(@Field("memberId") long memberId, @Field("newMemberName") String nickName);

    /**
     * Sends an image URL string, not image bytes, under avatarImage.
     */
    @FormUrlEncoded
    @POST("message/account/modifyAvatarPic")
    Call<BaseEntity> modifyAvatar(@Field("memberId") long userId, @Field("avatarImage") String imgUrl);

    /*************** book ***************/
    @FormUrlEncoded
    @POST("message/book/search")
    Call<BaseEntity<List<Book>>> search(@Field("bookName") String bookName, @Field("pagesize") int pageSize, @Field("pageindex") int pageIndex);

    /**
     * Takes no parameters and returns a list of books.
     */
    @GET("message/recommendation/hotSearch")
    Call<BaseEntity<List<Book>>> hotSearch();

    /**
     * Logged-in and logged-out variants share this path and differ only in identifying the reader
     * by memberId or by deviceNo.
     */
    @GET("message/book/allowDownloads")
    Call<BaseEntity<DownloadBook>> downloadBookLogin(@Query("bookId") long bookId, @Query("memberId") long memberId);

    @GET("message/book/allowDownloads")
    Call<BaseEntity<DownloadBook>> downloadBookUnLogin(@Query("bookId") long bookId, @Query("deviceNo") String deviceNo);

    /**
     * bookIds and isVips are single strings, so several ids travel in one field in whatever format
     * the caller builds.
     */
    @FormUrlEncoded
    @POST("message/bookShelf/add")
    Call<BaseEntity> addToBookShelfUnLogin(@Field("deviceNo") String deviceNo, @Field("bookIds") String bookIds,
                                           @Field("application") String application,
                                           @Field("isVips") String isVips);

    /**
     * The argument isImportingOldBooks is sent under the lowercase key isvips, while the bookshelf
     * add calls use isVips; chapterIds is one string holding the chapters downloaded.
     */
    @FormUrlEncoded
    @POST("message/book/addDownloadRecord")
    Call<BaseEntity> downloadRecordLogin(@Field("bookId") long bookId, @Field("memberId") long memberId, @Field("deviceNo") String deviceNo,
                                         @Field("chapterIds") String chapterIds, @Field("isvips") String isImportingOldBooks);

    /**
     * Same record without memberId, identified only by deviceNo.
     */
    @FormUrlEncoded
    @POST("message/book/addDownloadRecord")
    Call<BaseEntity> downloadRecordUnLogin(@Field("bookId") long bookId, @Field("deviceNo") String deviceNo,
                                           @Field("chapterIds") String chapterIds, @Field("isvips") String isImportingOldBooks);

    /**
     * Fetches one Book's details using the shared key constants for book, application, device and
     * channel.
     */
    @FormUrlEncoded
    @POST("message/book/Intro")
    Call<BaseEntity<Book>> bookDetail(@Field(BOOK_ID) long bookId,
                                      @Field(APPLICATION) String application,
                                      @Field(DEVICE_NO) String deviceNo,
                                      @Field(CHANNEL) String channel);

    /**
     * The Cache-Control request header accepts a cached response up to 3600 seconds (one hour) old
     * for the chapter list.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: max-age=3600")
    @POST("message/book/catalog")
    Call<BaseEntity<List<Chapter>>> bookCatalog(@Field(BOOK_ID) long bookId,
                                                @Field(APPLICATION) String application,
                                                @Field(DEVICE_NO) String deviceNo,
                                                @Field(CHANNEL) String channel);

    /**
     * The parameter named orderId is sent under the application key; this overload adds memberId,
     * and Java picks it over the next one by its six arguments against five.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: max-age=3600")
    @POST("message/chapter/detail")
    Call<BaseEntity<Chapter>> chapter(@Field(CHAPTER_ID) long chapterId,
                                      @Field(BOOK_ID) long bookId,
                                      @Field(APPLICATION) String orderId,
                                      @Field(DEVICE_NO) String deviceNo,
                                      @Field(MEMBER_ID) long userId,
                                      @Field("phoneModel") String phoneModel);

    /**
     * Logged-out chapter fetch: the same fields without memberId and with the same one-hour cache
     * header.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: max-age=3600")
    @POST("message/chapter/detail")
    Call<BaseEntity<Chapter>> chapter(@Field(CHAPTER_ID) long chapterId,
                                      @Field(BOOK_ID) long bookId,
                                      @Field(APPLICATION) String orderId,
                                      @Field(DEVICE_NO) String deviceNo,
                                      @Field("phoneModel") String phoneModel);

    /**
     * Buys chapters with the auto-subscribe flag included; orderId, chaptersCount and purchaseType
     * are ints, and the result body is a Chapter.
     */
    @FormUrlEncoded
    @POST("message/chapter/purchase")
    Call<BaseEntity<Chapter>> purchaseOne(@Field("memberId") long userId,
                                          @Field(BOOK_ID) long bookId,
                                          @Field(CHAPTER_ID) long chapterId,
                                          @Field(ORDER_ID) int orderId,
                                          @Field("chaptersCount") int chapterCount,
                                          @Field("purchaseType") int paymentType,
                                          @Field("isAutomaticallySubscribe") int autoSubscribe,
                                          @Field("application") String application,
                                          @Field("phoneModel") String phoneModel,
                                          @Field("channel") String channel);


    /**
     * Same purchase path as purchaseOne but without isAutomaticallySubscribe, so the server gets
     * no auto-subscribe value on batch buys.
     */
    @FormUrlEncoded
    @POST("message/chapter/purchase")
    Call<BaseEntity<Chapter>> purchaseByBatch(@Field("memberId") long userId,
                                              @Field(BOOK_ID) long bookId,
                                              @Field(CHAPTER_ID) long chapterId,
                                              @Field(ORDER_ID) int orderId,
                                              @Field("chaptersCount") int chapterCount,
                                              @Field("purchaseType") int paymentType,
                                              @Field("application") String application,
                                              @Field("phoneModel") String phoneModel,
                                              @Field("channel") String channel);

    /**
     * Returns a PayInfo quote for the given member, book, order id and chapter count without
     * buying anything.
     */
    @FormUrlEncoded
    @POST("message/chapter/expenditure")
    Call<BaseEntity<PayInfo>> payInfo(@Field("memberId") long userId,
                                      @Field(BOOK_ID) long bookId,
                                      @Field(ORDER_ID) int orderId,
                                      @Field("chaptersCount") int chapterCount);


    /**
     * Returns one Chapter next to the given one; orderId and orderSort are passed through as
     * longs, and the response may be served from a cache up to one hour old.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: max-age=3600")
    @POST("message/chapter/nearly")
    Call<BaseEntity<Chapter>> preOrNextChapter(@Field(CHAPTER_ID) long chapterId,
                                               @Field(BOOK_ID) long bookId,
                                               @Field(ORDER_ID) long orderId,
                                               @Field("orderSort") long orderSort,
                                               @Field(APPLICATION) String application,
                                               @Field(DEVICE_NO) String deviceNo,
                                               @Field(MEMBER_ID) long userId,
                                               @Field("phoneModel") String phoneModel,
                                               @Field(CHANNEL) String channel);

    /**
     * Overload without memberId, told apart by its eight arguments against nine.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: max-age=3600")
    @POST("message/chapter/nearly")
    Call<BaseEntity<Chapter>> preOrNextChapter(@Field(CHAPTER_ID) long chapterId,
                                               @Field(BOOK_ID) long bookId,
                                               @Field(ORDER_ID) long orderId,
                                               @Field("orderSort") long orderSort,
                                               @Field(APPLICATION) String application,
                                               @Field(DEVICE_NO) String deviceNo,
                                               @Field("phoneModel") String phoneModel,
                                               @Field(CHANNEL) String channel);

    /**
     * The charge is sent twice, as the string chargeMoney and as the long currency from the
     * argument money; the body is the order string returned by the server.
     */
    @FormUrlEncoded
    @POST("message/recharge/aliPay")
    Call<BaseEntity<String>> getAliPayOrderStr(@Field("chargeMoney") String moneyValue,
                                               @Field("currency") long money,
                                               @Field(MEMBER_ID) long userId,
                                               @Field(APPLICATION) String application,
                                               @Field(CHANNEL) String channel
    );

    /**
     * Paging here uses query keys pageIndex and pageSize in camel case, unlike search, which posts
     * lowercase pagesize and pageindex fields.
     */
    @GET("message/account/bookSubscriptions")
    Call<BaseEntity<List<Book>>> subscribeList(@Query("memberId") long userId,
                                               @Query("pageIndex") long pageIndex,
                                               @Query("pageSize") long pageSize);

    /**
     * Returns the channel list; a chosen channel's id is what guideCatagory takes.
     */
    @GET("message/classification/channel")
    Call<BaseEntity<List<BookChannel>>> guideChannel();

    /**
     * Returns the categories that belong to one channelId.
     */
    @GET("message/classification/category")
    Call<BaseEntity<List<BookCatagory>>> guideCatagory(@Query("channelId") long channelId);

    /**
     * Logged-in shelf add, which still sends deviceNo along with memberId.
     */
    @FormUrlEncoded
    @POST("message/bookShelf/add")
    Call<BaseEntity> addToBookShelfLogin(@Field("memberId") long userId,
                                         @Field("bookIds") String bookIds,
                                         @Field("application") String application,
                                         @Field("deviceNo") String deviceNo,
                                         @Field("isVips") String isVips);

    /**
     * Lists the shelf for a device when no one is logged in; the next method lists it by member.
     */
    @GET("message/bookShelf/list")
    Call<BaseEntity<List<Book>>> bookShelfUnLogin(@Query("deviceNo") String deviceNo);

    @GET("message/bookShelf/list")
    Call<BaseEntity<List<Book>>> bookShelfLogin(@Query("memberId") long memberId);

    /**
     * Removes the books in the bookIds string from a device's shelf.
     */
    @FormUrlEncoded
    @POST("message/bookShelf/delete")
    Call<BaseEntity> deleteFromBookShelfUnLogin(@Field("deviceNo") String deviceNo,
                                                @Field("bookIds") String bookIds);

    /**
     * Same removal keyed by memberId.
     */
    @FormUrlEncoded
    @POST("message/bookShelf/delete")
    Call<BaseEntity> deleteFromBookShelfLogin(@Field("memberId") long memberId,
                                              @Field("bookIds") String bookIds);

    /**
     * Returns a single recommended Book rather than a list.
     */
    @GET("message/recommendation/topOfBookShelf")
    Call<BaseEntity<Book>> bookTopOfBookShelf();

    /**
     * Records reading of the bookIds string for a device.
     */
    @FormUrlEncoded
    @POST("message/readRecord/add")
    Call<BaseEntity> readRecordUnLogin(@Field("deviceNo") String deviceNo,
                                       @Field("bookIds") String bookIds);

    /**
     * Same reading record keyed by memberId.
     */
    @FormUrlEncoded
    @POST("message/readRecord/add")
    Call<BaseEntity> readRecordLogin(@Field("memberId") long userId,
                                     @Field("bookIds") String bookIds);

    /**
     * Recommendations for a device, filtered by channel and category ids passed as strings.
     */
    @GET("message/recommendation/bookShelf")
    Call<BaseEntity<List<Book>>> recommendBook(@Query("deviceNo") String deviceNo,
                                               @Query("channelIds") String channelIds,
                                               @Query("categoryIds") String categoryIds);

    /**
     * Posts the member's isAutomaticallySubscribe value for one book; the int the caller passes
     * decides the setting sent.
     */
    @FormUrlEncoded
    @POST("message/book/subscribe")
    Call<BaseEntity> cancelSubscribe(@Field("memberId") long userId,
                                     @Field(BOOK_ID) long bookId,
                                     @Field("isAutomaticallySubscribe") int autoSubscribe);

    /**
     * The argument pageNum is sent as pageIndex; duration is a string filter the caller supplies.
     */
    @GET("message/tradeRecord/purchased")
    Call<BaseEntity<List<ConsumptionInfo>>> purchasedLog
            (@Query("memberId") long userId,
             @Query("duration") String duration,
             @Query("pageIndex") int pageNum,
             @Query("pageSize") int pageSize);

    /**
     * Recharge history for a member, paged with the same pageIndex and pageSize keys.
     */
    @GET("message/tradeRecord/recharged")
    Call<BaseEntity<List<ReChargeInfo>>> reChargeLog
            (@Query("memberId") long userId,
             @Query("pageIndex") int pageNum,
             @Query("pageSize") int pageSize);

    /**
     * The font list may come from a cache up to 604800 seconds (seven days) old.
     */
    @GET("message/font/android")
    @Headers("Cache-Control: max-age=604800")
    Call<BaseEntity<List<Font>>> fontList();
}
