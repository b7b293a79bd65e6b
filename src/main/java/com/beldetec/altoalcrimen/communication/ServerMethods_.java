/*
 * Implements ServerMethods with one Spring RestTemplate. Each method sets an Accept header,
 * appends its path to rootUrl, expands any {name} placeholders from a map, sends the request with
 * exchange and returns the converted body. The constructor configures the template once, with the
 * Jackson converter and HttpBasicInterceptor, and every method shares that template and the
 * optional error handler. Any NestedRuntimeException thrown during a call goes to restErrorHandler
 * when one is set; this covers Spring's RestClientException for I/O errors and for 4xx and 5xx
 * responses. The method then returns null, or simply returns; with no handler the exception is
 * rethrown, so setRestErrorHandler must run before the first call whose failure should be
 * absorbed.
 */
package com.beldetec.altoalcrimen.communication;

import android.content.Context;

import com.beldetec.altoalcrimen.communication.java.util.List_Comment;
import com.beldetec.altoalcrimen.communication.java.util.List_CommentNotification;
import com.beldetec.altoalcrimen.communication.java.util.List_District;
import com.beldetec.altoalcrimen.communication.java.util.List_Event;
import com.beldetec.altoalcrimen.communication.java.util.List_EventSubType;
import com.beldetec.altoalcrimen.communication.org.springframework.util.LinkedMultiValueMap_IntegerEventSubCategory;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class ServerMethods_
    implements ServerMethods
{

    /**
     * Null until setRestErrorHandler is called. While it is null, every failed call rethrows to
     * the caller; once it is set, failures are handed to it and the call returns normally.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * A single template serves all calls. Its converters and interceptors are shared, so changing
     * them after construction affects every method.
     */
    private RestTemplate restTemplate;
    /**
     * Fixed at construction. Every path is joined to it with concat and is never resolved as a
     * relative URI.
     */
    private String rootUrl;

    public ServerMethods_(Context context) {
        // Paths are appended with concat, so the root carries no trailing slash and every path
        // starts with "/". For example, the root plus "/Town" gives ".../api/Town".
        // The server.url system property points the app at another server.
        rootUrl = System.getProperty("server.url", "https://backend.example/api");
        restTemplate = new RestTemplate();
        // Appended after the converters RestTemplate registers by default. Spring uses the first
        // converter that can handle the type and media type, so a default converter that accepts a
        // type is tried before Jackson.
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        // Installs a mutable list so the next line can add to it. From then on, the interceptor
        // sees every request this template sends.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new HttpBasicInterceptor());
    }

    /**
     * Replaces any earlier handler; passing null brings back rethrowing.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * A GET with no URL variables. A class literal cannot name List<EventSubType>, so the response
     * type is the named class List_EventSubType. The assignment below compiles only because that
     * class is a List<EventSubType>.
     */
    public List<EventSubType> getEventSubTypes() {
        List<EventSubType> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            // Sent on every call so the server answers in JSON, which the Jackson converter can
            // read. This matches the interface's @Accept.
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            // Headers only and no body; for GETs the request carries nothing but the Accept
            // header.
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            // exchange runs the request through the interceptor. On a 4xx or 5xx status it throws
            // before getBody is reached.
            org.springframework.http.ResponseEntity<List_EventSubType> responseEntity_ = restTemplate.exchange((rootUrl .concat("/EventSubType")), HttpMethod.GET, requestEntity_, List_EventSubType.class);
            // getBody() is null when the response has no content.
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Rethrows the same instance, which keeps its original type and stack trace for
                // the caller.
                throw e;
            }
        }
        // Null both when the handler took a failure and when the body was empty, so the value
        // alone does not tell the two apart.
        return result_;
    }

    public TownNotifications getTownsNotification(String userId) {
        TownNotifications result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            // RestTemplate replaces {userId} by looking up this key by name, so the key must match
            // the placeholder text exactly.
            urlVariables_.put("userId", userId);
            org.springframework.http.ResponseEntity<TownNotifications> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Notifications/GetByUserId/{userId}")), HttpMethod.GET, requestEntity_, TownNotifications.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * The variables are matched by name, so the order of the put calls does not matter: email "x"
     * and code "42" give .../User/ValidateCode/x/42. A JSON true or false body becomes a Boolean;
     * a failure reported to the handler leaves null.
     */
    public Boolean validateUser(String email, String code) {
        Boolean result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("code", code);
            urlVariables_.put("email", email);
            org.springframework.http.ResponseEntity<Boolean> responseEntity_ = restTemplate.exchange((rootUrl .concat("/User/ValidateCode/{email}/{code}")), HttpMethod.GET, requestEntity_, Boolean.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * POSTs the notification comment as the JSON request body to /Comments, the same path
     * addComment uses. Jackson sets the Content-Type when it writes the body. A null response type
     * means no reply body is converted, and the returned entity is ignored, so success shows only
     * as the absence of an exception.
     */
    public void addTownNotificationComment(CommentNotification comment) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<CommentNotification> requestEntity_ = new org.springframework.http.HttpEntity<CommentNotification>(comment, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/Comments")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Follows the same POST pattern with EmergencyNumbers as the body. When a handler is set, the
     * caller cannot tell a failure reported to it from a success.
     */
    public void updateEmergencyPhones(EmergencyNumbers emergencyNumbers) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<EmergencyNumbers> requestEntity_ = new org.springframework.http.HttpEntity<EmergencyNumbers>(emergencyNumbers, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/EmergencyTel/Edit")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Shares POST /User with postUser(UserRegistration); only the serialized type differs.
     */
    public void postUser(User usr) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<User> requestEntity_ = new org.springframework.http.HttpEntity<User>(usr, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/User")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * The int id is boxed into the map and written with its string form when expanded: id 15 gives
     * .../Comments/EventId/15. A negative id puts a minus sign into the path.
     */
    public List<Comment> getComments(int id) {
        List<Comment> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("id", id);
            org.springframework.http.ResponseEntity<List_Comment> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Comments/EventId/{id}")), HttpMethod.GET, requestEntity_, List_Comment.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * Doubles are expanded through their toString form, so latitude 10.5 and longitude -66.25 give
     * .../Events/DateRange/10.5/-66.25/{from}/{to}. A very small value such as 0.0001 appears in
     * exponent form, 1.0E-4. The from and to strings go into the path exactly as given, so the
     * caller owns their format.
     */
    public List<Event> getEventsByRange(double latitude, double longitude, String from, String to) {
        List<Event> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("latitude", latitude);
            urlVariables_.put("from", from);
            urlVariables_.put("to", to);
            urlVariables_.put("longitude", longitude);
            org.springframework.http.ResponseEntity<List_Event> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Events/DateRange/{latitude}/{longitude}/{from}/{to}")), HttpMethod.GET, requestEntity_, List_Event.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * Has the same shape as getComments but targets /Comments/NotificationID/{id} and reads
     * CommentNotification elements through List_CommentNotification.
     */
    public List<CommentNotification> getCommentsTownNotification(int id) {
        List<CommentNotification> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("id", id);
            org.springframework.http.ResponseEntity<List_CommentNotification> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Comments/NotificationID/{id}")), HttpMethod.GET, requestEntity_, List_CommentNotification.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * Reads a single Event object. A 404 for an unknown id raises HttpClientErrorException, which
     * a set handler turns into a null return.
     */
    public Event getEvent(int id) {
        Event result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("id", id);
            org.springframework.http.ResponseEntity<Event> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Events/{id}")), HttpMethod.GET, requestEntity_, Event.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * Fetches the whole list with no filter or variables, and converts the full response in memory
     * before returning.
     */
    public List<Event> getEvents() {
        List<Event> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            org.springframework.http.ResponseEntity<List_Event> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Events")), HttpMethod.GET, requestEntity_, List_Event.class);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * Sends the token as a path segment, not as a header, so it is part of the request URL.
     */
    public List<District> getDistrictsOfUser(String token) {
        List<District> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("token", token);
            org.springframework.http.ResponseEntity<List_District> responseEntity_ = restTemplate.exchange((rootUrl .concat("/User/TownsOfUser/{token}")), HttpMethod.GET, requestEntity_, List_District.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * POSTs a Comment body to /Comments, the same path as addTownNotificationComment. The reply is
     * not read.
     */
    public void addComment(Comment c) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Comment> requestEntity_ = new org.springframework.http.HttpEntity<Comment>(c, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/Comments")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns a single TownNotification for the id in the path, or null on an empty body or a
     * reported failure.
     */
    public TownNotification getTownNotification(int id) {
        TownNotification result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("id", id);
            org.springframework.http.ResponseEntity<TownNotification> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Notifications/{id}")), HttpMethod.GET, requestEntity_, TownNotification.class, urlVariables_);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * Gets the unfiltered list from /Town, read through List_District, the same response class
     * getDistrictsOfUser uses.
     */
    public List<District> getDistricts() {
        List<District> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            org.springframework.http.ResponseEntity<List_District> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Town")), HttpMethod.GET, requestEntity_, List_District.class);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * POSTs the registration object to /User. As in the other overload, no reply is read.
     */
    public void postUser(UserRegistration usr) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<UserRegistration> requestEntity_ = new org.springframework.http.HttpEntity<UserRegistration>(usr, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/User")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * A GET with nothing to read back: the response type is null and the entity is dropped. The
     * path keeps the slash after {email}, so email "e" gives .../User/GenerateCode/e/.
     */
    public void generateValidationCode(String email) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("email", email);
            restTemplate.exchange((rootUrl .concat("/User/GenerateCode/{email}/")), HttpMethod.GET, requestEntity_, null, urlVariables_);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * The ConfirmNotification object travels in the body, unlike confirmEvent, which puts its id
     * in the path.
     */
    public void confirmNotification(ConfirmNotification confirmNotification) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<ConfirmNotification> requestEntity_ = new org.springframework.http.HttpEntity<ConfirmNotification>(confirmNotification, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/Notifications/ConfirmNotification")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the DistrictsOfUser object as the body to /User/SetTownsToUser. A reported failure
     * returns silently.
     */
    public void setDistrictToUser(DistrictsOfUser districtOfUser) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<DistrictsOfUser> requestEntity_ = new org.springframework.http.HttpEntity<DistrictsOfUser>(districtOfUser, httpHeaders_);
            restTemplate.exchange((rootUrl .concat("/User/SetTownsToUser")), HttpMethod.POST, requestEntity_, null);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * A POST with no body: the entity holds only headers, and the id is expanded into the path, so
     * id 3 gives .../Events/ConfirmEvent/3.
     */
    public void confirmEvent(int id) {
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("id", id);
            restTemplate.exchange((rootUrl .concat("/Events/ConfirmEvent/{id}")), HttpMethod.POST, requestEntity_, null, urlVariables_);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * The only POST that reads a reply. The EventUser is serialized as the body, and the response
     * is converted into an EventPostResponse, which is null on a reported failure or an empty
     * reply.
     */
    public EventPostResponse createEvent(EventUser event) {
        EventPostResponse result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<EventUser> requestEntity_ = new org.springframework.http.HttpEntity<EventUser>(event, httpHeaders_);
            org.springframework.http.ResponseEntity<EventPostResponse> responseEntity_ = restTemplate.exchange((rootUrl .concat("/Events")), HttpMethod.POST, requestEntity_, EventPostResponse.class);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

    /**
     * LinkedMultiValueMap_IntegerEventSubCategory must be a LinkedMultiValueMap<Integer,
     * EventSubCategory> for the assignment below to compile. A multi-value map holds a List per
     * key, so each integer key maps to a list of EventSubCategory values.
     */
    public LinkedMultiValueMap<Integer, EventSubCategory> getCategoriesRelationships() {
        LinkedMultiValueMap<Integer, EventSubCategory> result_ = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders_ = new org.springframework.http.HttpHeaders();
            httpHeaders_.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<?> requestEntity_ = new org.springframework.http.HttpEntity<Object>(httpHeaders_);
            org.springframework.http.ResponseEntity<LinkedMultiValueMap_IntegerEventSubCategory> responseEntity_ = restTemplate.exchange((rootUrl .concat("/EventSubType/EventSubTypesWithCategory")), HttpMethod.GET, requestEntity_, LinkedMultiValueMap_IntegerEventSubCategory.class);
            result_ = responseEntity_.getBody();
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

}
