/*
 * Declares the REST contract for the app's backend. Each method maps to one HTTP call, and its
 * annotations give the verb, the path and the type of the JSON body or result. ServerMethods_
 * implements the contract: it appends each path to the root URL, fills each {name} segment from
 * the parameter of the same name, and converts bodies with Jackson. Extending
 * RestClientErrorHandling adds setRestErrorHandler, which decides whether a failed call throws or
 * is reported to a handler and then returns null.
 */
package com.beldetec.altoalcrimen.communication;

import com.beldetec.altoalcrimen.model.Comment;
import com.beldetec.altoalcrimen.model.CommentNotification;
import com.beldetec.altoalcrimen.model.ConfirmNotification;
import com.beldetec.altoalcrimen.model.District;
import com.beldetec.altoalcrimen.model.DistrictsOfUser;
import com.beldetec.altoalcrimen.model.EmergencyNumbers;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.model.EventPostResponse;
import com.beldetec.altoalcrimen.model.EventSubCategory;
import com.beldetec.altoalcrimen.model.EventSubType;
import com.beldetec.altoalcrimen.model.EventUser;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.model.TownNotifications;
import com.beldetec.altoalcrimen.model.User;
import com.beldetec.altoalcrimen.model.UserRegistration;

import java.util.List;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Every call passes through HttpBasicInterceptor before it is sent, and every request asks for
 * application/json, so each result type must be readable from JSON.
 */
@Rest(rootUrl = "https://backend.example/api", converters = { MappingJacksonHttpMessageConverter.class }, interceptors = { HttpBasicInterceptor.class })
@Accept("application/json")
public interface ServerMethods extends RestClientErrorHandling {

    // Uses the same path as addTownNotificationComment. The two differ only in the body type that
    // is serialized.
    @Post("/Comments")
    public void addComment(Comment c);

    @Post("/Comments")
    public void addTownNotificationComment(CommentNotification c);

    // A POST with no body: the id travels only in the path.
    @Post("/Events/ConfirmEvent/{id}")
    public void confirmEvent(int id);

    @Post("/Notifications/ConfirmNotification")
    public void confirmNotification(ConfirmNotification confirmNotification);

    @Post("/Events")
    public EventPostResponse createEvent(EventUser e);

    // A GET whose path keeps a trailing slash after the email. Nothing is returned, so a failure
    // is the only thing the caller can observe.
    @Get("/User/GenerateCode/{email}/")
    public void generateValidationCode(String email);

    @Get("/EventSubType/EventSubTypesWithCategory")
    public LinkedMultiValueMap<Integer, EventSubCategory> getCategoriesRelationships();

    @Get("/Comments/EventId/{id}")
    public List<Comment> getComments(int id);

    @Get("/Comments/NotificationID/{id}")
    public List<CommentNotification> getCommentsTownNotification(int id);

    @Get("/Town")
    public List<District> getDistricts();

    @Get("/User/TownsOfUser/{token}")
    public List<District> getDistrictsOfUser(String token);

    @Get("/Events/{id}")
    public Event getEvent(int id);

    @Get("/EventSubType")
    public List<EventSubType> getEventSubTypes();

    @Get("/Events")
    public List<Event> getEvents();

    @Get("/Events/DateRange/{latitude}/{longitude}/{from}/{to}")
    public List<Event> getEventsByRange(double latitude, double longitude, String from, String to);

    @Get("/Notifications/{id}")
    public TownNotification getTownNotification(int id);

    @Get("/Notifications/GetByUserId/{userId}")
    public TownNotifications getTownsNotification(String userId);

    // Both postUser overloads post to /User. Java picks the overload from the argument's
    // compile-time type, and the body is that object serialized.
    @Post("/User")
    public void postUser(User usr);

    @Post("/User")
    public void postUser(UserRegistration usr);

    @Post("/User/SetTownsToUser")
    public void setDistrictToUser(DistrictsOfUser districtOfUser);

    @Post("/EmergencyTel/Edit")
    public void updateEmergencyPhones(EmergencyNumbers emergencyNumbers);

    // Returns a boxed Boolean. The implementation leaves it null when a failure goes to an error
    // handler instead of being thrown, so callers must check for null before unboxing.
    @Get("/User/ValidateCode/{email}/{code}")
    public Boolean validateUser(String email, String code);

}
